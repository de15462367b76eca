package com.evradex.client.views.playback

import android.widget.SeekBar
import com.evradex.Duration
import com.evradex.client.AbstractView
import com.evradex.client.MediaPlayer
import com.evradex.client.R
import com.evradex.client.View
import com.evradex.client.controllers.playback.PlaybackViewController
import com.evradex.client.layout.LayoutView
import com.evradex.client.layout.VerticalGravity
import com.evradex.client.layout._LinearLayout
import com.evradex.client.layout._RelativeLayout
import com.evradex.client.layout.alignParentBottom
import com.evradex.client.layout.alignParentLeft
import com.evradex.client.layout.alignParentRight
import com.evradex.client.layout.alignParentTop
import com.evradex.client.layout.createRelativeLayout
import com.evradex.client.layout.horizontalLayout
import com.evradex.client.layout.setWeight
import com.evradex.client.layout.rightOf
import com.evradex.client.layout.wrapContent
import com.evradex.client.resources.Image
import com.evradex.client.resources.Images
import com.evradex.client.singleton.CastState
import com.evradex.client.singleton.activity
import com.evradex.client.widget.CastButton
import com.evradex.client.widget.DragOnlySeekBar
import com.evradex.client.widget.ImageButton
import com.evradex.client.widget.setImage
import com.evradex.fromSeconds
import com.google.android.exoplayer2.ui.PlayerView
import org.jetbrains.anko.custom.ankoView

/**
 * The practice video with its controls: close, the song playing, skip back, play/pause, skip
 * forward and a seek bar over the practice.
 */
class PlaybackView(private val controller: PlaybackViewController) : AbstractView(), View {
    private lateinit var playerView: PlayerView

    private lateinit var playPauseButton: ImageButton

    private lateinit var seekBar: SeekBar

    private lateinit var castButton: CastButton

    private val attributionView = SongAttributionView()

    /**
     * While the user drags the thumb, progress updates from the controller are ignored.
     */
    private var dragging = false

    override val root = createRelativeLayout {
        view.setBackgroundColor(android.graphics.Color.BLACK)

        val videoView = view.ankoView({ activity.layoutInflater.inflate(R.layout.player_view, null) as PlayerView }, 0) {}
        LayoutView.prepare(videoView)
        LayoutView<_RelativeLayout, PlayerView>(videoView).apply {
            fillParent()
            viewApply {
                useController = false
            }
        }
        playerView = videoView

        val closeImage = Images.back()
        val closeButton = ImageButton()
        LayoutView.prepare(closeButton)
        view.addView(closeButton)
        LayoutView<_RelativeLayout, ImageButton>(closeButton).apply {
            size(closeImage.width, closeImage.height)
            alignParentTop(20)
            alignParentLeft(20)
            onClick(controller::onCloseClicked)
            view.setImage(closeImage)
        }

        val attributionRoot = attributionView.root
        LayoutView.prepare(attributionRoot)
        view.addView(attributionRoot)
        LayoutView<_RelativeLayout, _RelativeLayout>(attributionRoot).apply {
            alignParentTop(20)
            rightOf(closeButton)
            leftMargin(20)
            alignParentRight(20)
        }
        attributionView.setText(null)
        attributionView.setOnSkipClicked(controller::onSkippedSong)

        horizontalLayout(VerticalGravity.CENTER_VERTICAL) {
            fillWidth()
            alignParentBottom(20)

            controlButton(Images.backward(), controller::skipBackward)
            playPauseButton = controlButton(Images.play(), controller::onPlayPauseClicked)
            controlButton(Images.forward(), controller::skipForward)

            val bar = view.ankoView({ activity.layoutInflater.inflate(R.layout.seek_bar, null) as DragOnlySeekBar }, 0) {}
            LayoutView.prepare(bar)
            LayoutView<_LinearLayout, DragOnlySeekBar>(bar).apply {
                size(0, wrapContent)
                setWeight(1f)
                leftMargin(20)
                rightMargin(20)
                viewApply {
                    setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {}

                        override fun onStartTrackingTouch(seekBar: SeekBar) {
                            dragging = true
                        }

                        // Only the position where the drag ends is sought, in whole seconds.
                        override fun onStopTrackingTouch(seekBar: SeekBar) {
                            dragging = false
                            controller.seekTo(fromSeconds(seekBar.progress))
                        }
                    })
                }
            }
            seekBar = bar

            val castImage = Images.castDisconnected()
            castButton = CastButton(activity)
            LayoutView.prepare(castButton)
            view.addView(castButton)
            LayoutView<_LinearLayout, CastButton>(castButton).apply {
                size(castImage.width, castImage.height)
                rightMargin(20)
            }
        }
    }

    private fun LayoutView<*, out _LinearLayout>.controlButton(image: Image, action: () -> Unit): ImageButton {
        val button = ImageButton()
        LayoutView.prepare(button)
        view.addView(button)
        LayoutView<_LinearLayout, ImageButton>(button).apply {
            size(image.width, image.height)
            leftMargin(20)
            onClick(action)
            view.setImage(image)
        }
        return button
    }

    fun setPlayer(player: MediaPlayer) {
        player.attachToView(playerView)
    }

    fun setPlaying(playing: Boolean) {
        playPauseButton.setImage(if (playing) Images.pause() else Images.play())
    }

    /**
     * The bar spans the whole practice in seconds, so a practice resumed midway starts with the
     * thumb midway.
     */
    fun setProgress(elapsedTime: Duration, practiceLength: Duration) {
        if (dragging) return
        seekBar.max = practiceLength.seconds.toInt()
        seekBar.progress = elapsedTime.seconds.toInt()
    }

    fun setCastState(state: CastState) {
        castButton.setState(state)
    }

    fun setAttributionText(text: String?) {
        attributionView.setText(text)
    }
}
