/*
 * Wraps an ExoPlayer so callers can load a URI, play, pause and seek without touching the player
 * directly. load passes the URI to setSource, which picks a source factory from the scheme and
 * file extension, builds a MediaItem and prepares the player. The listener callbacks set the ended
 * flag that play checks, and they re-prepare the player after errors. A loaded mediaUri is
 * required before play or seekTo do anything, and setOnEndCallback is only allowed when looping is
 * off.
 */
package com.evradex.client

import android.net.Uri
import com.evradex.Duration
import com.evradex.fromMillis
import com.evradex.client.singleton.Logger
import com.evradex.client.singleton.activity
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SeekParameters
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.source.MediaSourceFactory
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.upstream.FileDataSource
import kotlin.math.max

// Abstraction layer around exoplayer
class MediaPlayer constructor(
    isVideo: Boolean,
    private val loop: Boolean,
    fullscreen: Boolean,
) : Player.EventListener {

    /**
     * SeekParameters takes tolerances in microseconds, so seeks may land up to 0.1 s before or
     * after the target.
     */
    private val player = SimpleExoPlayer.Builder(activity).apply { setSeekParameters(SeekParameters(100000L, 100000L)) }.build()
    private var mediaUri: Uri? = null
    private var ended = false
    private var onEndCallback: (() -> Unit)? = null

    init {
        player.addListener(this)
        player.repeatMode = if (loop) Player.REPEAT_MODE_ALL else Player.REPEAT_MODE_OFF
    }

    /**
     * This is true whenever the player is not buffering, including while paused or idle, and it
     * stays true after the end.
     */
    val isPlaying: Boolean
        get() = ended || player.playbackState != Player.STATE_BUFFERING

    val position: Duration
        get() = fromMillis(player.currentPosition)

    /**
     * player.duration is negative while the duration is unknown, so max clamps it to zero.
     */
    val duration: Duration
        get() = fromMillis(max(0L, player.duration))

    var volume: Double
        get() = player.volume.toDouble()
        set(value) { player.volume = value.toFloat() }

    fun setOnEndCallback(callback: () -> Unit) {
        // Throws IllegalStateException for a looping player, because REPEAT_MODE_ALL never reaches
        // STATE_ENDED.
        check(!loop)
        this.onEndCallback = callback
    }

    val isPlayerPlaying: Boolean
        get() = player.isPlaying

    fun pause() {
        player.playWhenReady = false
    }

    fun play() {
        // Once playback has ended, a non-looping player stays paused until setSource loads a
        // different URI and resets ended.
        if (mediaUri != null && (!ended || loop)) {
            player.playWhenReady = true
        }
    }

    fun stop() {
        player.playWhenReady = false
        player.stop()
    }

    fun seekTo(time: Duration) {
        // The seek is skipped when no source is loaded, when the position already equals the
        // target, or when the player is idle.
        if (mediaUri != null && position != time && player.playbackState != Player.STATE_IDLE) {
            player.seekTo(time.toMillis())
        }
    }

    fun load(uri: CommonUri?, seekTo: Duration? = null) {
        setSource(uri?.toUri())
        seekTo?.let { seekTo(it) }
    }

    private fun setSource(uri: Uri?) {
        // Loading the same URI again returns early, keeping the current position and the ended
        // flag.
        if (uri != null && uri == mediaUri) return
        mediaUri = uri
        ended = false

        val sourceFactory: MediaSourceFactory = if (uri == null) {
            // A null URI clears mediaUri and pauses without replacing the player's media, so play
            // is blocked afterwards.
            pause()
            return
        } else if (uri.scheme?.startsWith("http") == true) {
            when (uri.path!!.substringAfterLast('.')) {
                "m3u8" -> hlsSourceFactory
                "mpd" -> dashSourceFactory
                else -> httpMediaSourceFactory
            }
        } else {
            fileSourceFactory
        }

        val mediaItem = MediaItem.Builder().apply {
            setUri(uri)
            setLiveMaxPlaybackSpeed(1f)
            setLiveMinPlaybackSpeed(1f)
            // Live playback speed is pinned at 1x, with a target offset of 3,600,000 ms, which is
            // one hour behind the live edge.
            setLiveTargetOffsetMs(3600000)
        }.build()
        player.setMediaSource(sourceFactory.createMediaSource(mediaItem))
        player.prepare()
    }

    fun attachToView(playerView: PlayerView) {
        playerView.setPlayer(player)
    }

    override fun onPlayerError(error: ExoPlaybackException) {
        Logger.logError("player failed for file $mediaUri ${error.localizedMessage}")
        // Prepares the same source again after logging, so a failure triggers another load
        // attempt.
        player.prepare()
    }

    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        // ended is set before the callback runs, so a callback that calls play sees the ended
        // state.
        if (playbackState == Player.STATE_ENDED) {
            ended = true
            onEndCallback?.invoke()
        }
    }

    companion object {
        private val fileSourceFactory = ProgressiveMediaSource.Factory(
            FileDataSource.Factory(),
            DefaultExtractorsFactory(),
        )
        /**
         * A single HTTP data source factory, with its user agent, is shared by the progressive,
         * HLS and DASH factories.
         */
        private val httpDataSourceFactory = DefaultHttpDataSource.Factory().apply {
            setUserAgent("downdog-android")
        }
        private val httpMediaSourceFactory = ProgressiveMediaSource.Factory(
            httpDataSourceFactory,
            DefaultExtractorsFactory(),
        )
        /**
         * Chunkless preparation lets HLS prepare from the playlist alone when it lists enough
         * format information.
         */
        private val hlsSourceFactory = HlsMediaSource.Factory(httpDataSourceFactory).apply { setAllowChunklessPreparation(true) }
        private val dashSourceFactory = DashMediaSource.Factory(httpDataSourceFactory)
    }
}
