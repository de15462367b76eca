/*
 * Builds a full-screen black layout: an ExoPlayer PlayerView behind the controls, a close button
 * and the song attribution along the top, and a bottom row of skip and play buttons, a seek bar
 * and a cast button. Clicks go straight to PlaybackViewController methods. The controller updates
 * the screen through setPlaying, setProgress, setCastState and setAttributionText, and hands over
 * its player with setPlayer. The dragging flag links the seek bar listener to setProgress.
 */
package com.evradex.client.views.playback

import android.widget.SeekBar
import com.evradex.Duration
import com.evradex.client.AbstractView
import com.evradex.client.MediaPlayer
import com.evradex.client.R
import com.evradex.client.View
import com.evradex.client.controllers.playback.PlaybackViewController
import com.evradex.client.layout.VerticalGravity
import com.evradex.client.layout.add
import com.evradex.client.layout.alignParentBottom
import com.evradex.client.layout.alignParentLeft
import com.evradex.client.layout.alignParentRight
import com.evradex.client.layout.alignParentTop
import com.evradex.client.layout.createRelativeLayout
import com.evradex.client.layout.horizontalLayout
import com.evradex.client.layout.imageButton
import com.evradex.client.layout.setWeight
import com.evradex.client.layout.rightOf
import com.evradex.client.layout.wrapContent
import com.evradex.client.resources.Images
import com.evradex.client.singleton.CastState
import com.evradex.client.singleton.activity
import com.evradex.client.widget.CastButton
import com.evradex.client.widget.DragOnlySeekBar
import com.evradex.client.widget.ImageButton
import com.evradex.client.widget.setImage
import com.evradex.fromSeconds
import com.google.android.exoplayer2.ui.PlayerView

/**
 * The practice video with its controls: close, the song playing, skip back, play/pause, skip
 * forward and a seek bar over the practice.
 */
class PlaybackView(private val controller: PlaybackViewController) : AbstractView(), View {
    /**
     * These lateinit views are assigned while root is built.
     */
    private lateinit var playerView: PlayerView

    private lateinit var playPauseButton: ImageButton

    private lateinit var seekBar: SeekBar

    private lateinit var castButton: CastButton

    /**
     * Created together with this view, so its root can be added to the layout below.
     */
    private val attributionView = SongAttributionView()

    /**
     * While the user drags the thumb, progress updates from the controller are ignored.
     */
    private var dragging = false

    override val root = createRelativeLayout {
        view.setBackgroundColor(android.graphics.Color.BLACK)

        // Inflated from a layout resource and made to fill the screen; its built-in controls are
        // turned off, since this view draws its own.
        playerView = add(activity.layoutInflater.inflate(R.layout.player_view, null) as PlayerView) {
            fillParent()
            viewApply {
                useController = false
            }
        }

        val closeButton = imageButton(Images.back(), controller::onCloseClicked) {
            alignParentTop(20)
            alignParentLeft(20)
        }

        // Sits between the close button and the right edge, aligned with the top like the close
        // button.
        add(attributionView.root) {
            alignParentTop(20)
            rightOf(closeButton)
            leftMargin(20)
            alignParentRight(20)
        }
        // Starts hidden, though its space is kept, until the controller supplies a song; skip
        // clicks go to the controller.
        attributionView.setText(null)
        attributionView.setOnSkipClicked(controller::onSkippedSong)

        // The bottom row, vertically centred; the seek bar takes whatever width the fixed-size
        // buttons leave.
        horizontalLayout(VerticalGravity.CENTER_VERTICAL) {
            fillWidth()
            alignParentBottom(20)

            imageButton(Images.backward(), controller::skipBackward) { leftMargin(20) }
            playPauseButton = imageButton(Images.play(), controller::onPlayPauseClicked) { leftMargin(20) }
            imageButton(Images.forward(), controller::skipForward) { leftMargin(20) }

            // A width of 0 with weight 1 gives the bar all the remaining space in the row.
            seekBar = add(activity.layoutInflater.inflate(R.layout.seek_bar, null) as DragOnlySeekBar) {
                size(0, wrapContent)
                setWeight(1f)
                leftMargin(20)
                rightMargin(20)
                viewApply {
                    setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                        // Moves during a drag are not sent, so a drag causes no seek at each step.
                        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {}

                        override fun onStartTrackingTouch(seekBar: SeekBar) {
                            dragging = true
                        }

                        // Only the position where the drag ends is sought, in whole seconds.
                        override fun onStopTrackingTouch(seekBar: SeekBar) {
                            dragging = false
                            // A thumb left at 95 seeks to 95 seconds, because setProgress sets the
                            // bar's units to seconds.
                            controller.seekTo(fromSeconds(seekBar.progress))
                        }
                    })
                }
            }

            // Only the width and height of the disconnected image are used, to size the button.
            val castImage = Images.castDisconnected()
            castButton = add(CastButton(activity)) {
                size(castImage.width, castImage.height)
                rightMargin(20)
            }
        }
    }

    /**
     * Gives playerView to the player so its video is shown there.
     */
    fun setPlayer(player: MediaPlayer) {
        player.attachToView(playerView)
    }

    /**
     * The icon is pause while playing and play otherwise, so it shows what a tap would do.
     */
    fun setPlaying(playing: Boolean) {
        playPauseButton.setImage(if (playing) Images.pause() else Images.play())
    }

    /**
     * The bar spans the whole practice in seconds, so a practice resumed midway starts with the
     * thumb midway.
     */
    fun setProgress(elapsedTime: Duration, practiceLength: Duration) {
        // Keeps the thumb under the finger instead of jumping back to the player's position.
        if (dragging) return
        // Both values are in whole seconds: 90 s elapsed of a 300 s practice puts the thumb at 90
        // of a max of 300, about 30% along.
        seekBar.max = practiceLength.seconds.toInt()
        seekBar.progress = elapsedTime.seconds.toInt()
    }

    /**
     * The cast button sets its own look for the given state.
     */
    fun setCastState(state: CastState) {
        castButton.setState(state)
    }

    /**
     * Null hides the attribution line but keeps its space.
     */
    fun setAttributionText(text: String?) {
        attributionView.setText(text)
    }
}
