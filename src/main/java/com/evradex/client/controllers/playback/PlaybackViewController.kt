package com.evradex.client.controllers.playback

import com.evradex.Duration
import com.evradex.client.MediaPlayer
import com.evradex.client.Orientation
import com.evradex.client.ViewController
import com.evradex.client.api.Playlist
import com.evradex.client.api.RecordProgressRequest
import com.evradex.client.api.Sequence
import com.evradex.client.controllers.PostPracticeViewController
import com.evradex.client.controllers.start.StartViewController
import com.evradex.client.singleton.App
import com.evradex.client.singleton.AppHelper
import com.evradex.client.singleton.Cast
import com.evradex.client.singleton.CastEventHandler
import com.evradex.client.singleton.CastState
import com.evradex.client.singleton.HistoryUtil
import com.evradex.client.singleton.LoadParams
import com.evradex.client.singleton.Logger
import com.evradex.client.singleton.Network
import com.evradex.client.views.playback.PlaybackView
import com.evradex.fromSeconds

/**
 * Plays a practice with a player that is already loaded, and takes over that player.
 *
 * Times are on the sequence timeline: the video starts at sequenceStartTime, so elapsedTime is
 * sequenceStartTime plus the player's position; playbackDuration is where the practice ends.
 * Each pause records the progress from sequenceStartTime to the time reached.
 */
class PlaybackViewController(
    val sequence: Sequence,
    playlist: Playlist?,
    private val playbackUrl: String?,
    private val sequenceStartTime: Duration,
    private val playbackDuration: Duration,
    private val mediaPlayer: MediaPlayer,
) : ViewController(Orientation.LANDSCAPE), CastEventHandler {
    /**
     * A downloaded practice: the local file holds the whole sequence, so it starts at zero and has
     * no playback URL.
     */
    constructor(sequence: Sequence, playlist: Playlist?, mediaPlayer: MediaPlayer, playbackUrl: String?) :
        this(sequence, playlist, playbackUrl, Duration.ZERO, sequence.totalTime, mediaPlayer)

    override val view = PlaybackView(this)

    val songsController = SongsController(playlist, sequence.sequenceId, this)

    var isPlaying = false
        private set

    private val offline = playbackUrl == null

    private var started = false
    private var ended = false
    private var closed = false

    init {
        view.setPlayer(mediaPlayer)
        mediaPlayer.setOnEndCallback(::onPracticeEnded)
    }

    fun elapsedTime(): Duration = sequenceStartTime + mediaPlayer.position

    fun getPracticeDuration(): Duration = elapsedTime() - sequenceStartTime

    override fun onViewBecameVisible() {
        // Post-practice rebinds the listener while it shows, so it is taken back on each return.
        songsController.setOnSongUpdated(::updateAttribution)
        updateAttribution()

        if (started) return
        started = true
        Cast.setEventHandler(this)

        Logger.logEvent("practice_started", mapOf("sequenceId" to sequence.sequenceId, "offline" to offline))
        AppHelper.setupPlaybackControls(
            onPause = {
                pause()
                true
            },
            onPlay = {
                play()
                true
            },
            onSeek = { seconds -> seekTo(fromSeconds(seconds)) },
            onStop = ::endPractice,
            onSkip = ::skipForward,
        )
        play()
        tick()
    }

    fun play() {
        if (closed || ended || isPlaying) return
        isPlaying = true
        mediaPlayer.play()
        // A song reached while paused is recorded only now that it is heard.
        songsController.syncCurrentSong()
        songsController.recordSongPlayed()
        onPlayingChanged()
    }

    fun pause() {
        if (!isPlaying) return
        isPlaying = false
        mediaPlayer.pause()
        Network.send(RecordProgressRequest(sequence.sequenceId, sequenceStartTime, elapsedTime()))
        onPlayingChanged()
    }

    fun onPlayPauseClicked() {
        if (isPlaying) pause() else play()
    }

    fun skipBackward() {
        seekTo(elapsedTime() - skipInterval)
    }

    fun skipForward() {
        seekTo(elapsedTime() + skipInterval)
    }

    /**
     * Nothing before sequenceStartTime is in the video, so earlier times seek to its start. Going
     * back regenerates the playlist for the time rewound.
     */
    fun seekTo(time: Duration) {
        if (closed || ended) return
        val from = elapsedTime()
        val target = maxOf(sequenceStartTime, time)
        mediaPlayer.seekTo(target - sequenceStartTime)
        if (target < from) {
            songsController.rewind(from - target) { updateAttribution() }
        }
        view.setProgress(target, playbackDuration)
        AppHelper.updatePlaybackState(isPlaying, target, playbackDuration)
    }

    fun onSkippedSong() {
        songsController.skip { updateAttribution() }
        updateAttribution()
    }

    fun resumePlayback() {
        App.popToViewController(PlaybackViewController::class)
        play()
    }

    fun pausePlayback() {
        pause()
    }

    /**
     * Stopping leads to the post-practice screen, from which the practice can still continue.
     */
    fun endPractice() {
        pause()
        showPostPractice()
    }

    override fun onBackPressed() {
        endPractice()
    }

    override fun onCloseClicked() {
        endPractice()
    }

    /**
     * Ends the playback and returns to the start screen, past the loading screen that stays below
     * a generated practice. The history is fetched again behind the progress just recorded, as the
     * request queue sends in order.
     */
    fun close() {
        release()
        HistoryUtil.fetchHistory()
        App.popToViewController(StartViewController::class)
    }

    override fun release() {
        if (closed) return
        pause()
        closed = true
        mediaPlayer.stop()
        AppHelper.stopPlaybackSession()
        Cast.setEventHandler(null)
    }

    /**
     * A cast takes the practice over from the position reached here, and this player carries on
     * from the cast's position when it ends. A downloaded practice has no URL to cast.
     */
    override fun onCastStateChanged(old: CastState, new: CastState) {
        view.setCastState(new)
        val url = playbackUrl ?: return
        if (Cast.isConnectingTransition(old, new)) {
            pause()
            Cast.loadMedia(LoadParams(url, mediaPlayer.position))
        } else if (Cast.isDisconnectingTransition(old, new)) {
            Cast.position?.let { seekTo(sequenceStartTime + it) }
            play()
        }
    }

    override fun onPlayerStateChanged() {}

    /**
     * Pausing an ended player reports the end again, so only the first report counts.
     */
    private fun onPracticeEnded() {
        if (ended) return
        ended = true
        pause()
        showPostPractice()
    }

    private fun showPostPractice() {
        if (closed || App.getViewController(PostPracticeViewController::class) != null) return
        App.pushViewController(PostPracticeViewController(this, AppHelper.isReviewSupported))
    }

    private fun onPlayingChanged() {
        AppHelper.setKeepScreenOn(isPlaying)
        AppHelper.updatePlaybackState(isPlaying, elapsedTime(), playbackDuration)
        view.setPlaying(isPlaying)
    }

    private fun updateAttribution() {
        view.setAttributionText(songsController.nowPlayingText)
    }

    /**
     * Moves the seek bar, and the song along with the practice, once a second until closed.
     */
    private fun tick() {
        if (closed) return
        if (isPlaying) songsController.syncCurrentSong()
        view.setProgress(elapsedTime(), playbackDuration)
        App.runAfter(tickInterval) { tick() }
    }

    companion object {
        private val skipInterval = fromSeconds(15)
        private val tickInterval = fromSeconds(1)
    }
}
