package com.evradex.client

import android.net.Uri
import com.evradex.Duration
import com.evradex.fromMillis
import com.evradex.client.singleton.Logger
import com.evradex.client.singleton.activity
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.h1
import com.google.android.exoplayer2.q1
import com.google.android.exoplayer2.r1
import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.google.android.exoplayer2.source.e0
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.source.i0
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.FileDataSource
import com.google.android.exoplayer2.upstream.r
import com.google.android.exoplayer2.w0
import com.google.android.exoplayer2.y1.h_2
import kotlin.math.max

// Abstraction layer around exoplayer
class MediaPlayer constructor(
    isVideo: Boolean,
    private val loop: Boolean,
    fullscreen: Boolean,
) : h1.a {

    private val player = r1.b(activity).apply { x(q1(100000L, 100000L)) }.w()
    private var mediaUri: Uri? = null
    private var ended = false
    private var onEndCallback: (() -> Unit)? = null

    init {
        player.p(this)
        // repeat mode: 2 repeats all, 0 is off
        player.g1(if (loop) 2 else 0)
    }

    /**
     * Once the end has been reached this stays true whatever the player reports, until a new
     * source resets ended.
     */
    val isPlaying: Boolean
        get() = ended || player.V() != 2

    val position: Duration
        get() = fromMillis(player.T())

    /**
     * A negative value is clamped, so -1 becomes 0 ms.
     */
    val duration: Duration
        get() = fromMillis(max(0L, player.K()))

    var volume: Double
        get() = player.G0().toDouble()
        set(value) = player.S0(value.toFloat())

    fun setOnEndCallback(callback: () -> Unit) {
        // A looping player rejects an end callback with IllegalStateException.
        check(!loop)
        this.onEndCallback = callback
    }

    val isPlayerPlaying: Boolean
        get() = player.i()

    fun pause() {
        player.x(false)
    }

    fun play() {
        // Without a source this does nothing. After a non-looping source ends, it also does
        // nothing until a different uri is loaded.
        if (mediaUri != null && (!ended || loop)) {
            player.x(true)
        }
    }

    fun stop() {
        player.x(false)
        player.K0()
    }

    fun seekTo(time: Duration) {
        // The seek is skipped when no source is loaded, when the position already equals the
        // target, or when V() returns 1.
        if (mediaUri != null && position != time && player.V() != 1) {
            player.Y(time.toMillis())
        }
    }

    fun load(uri: CommonUri?, seekTo: Duration? = null) {
        // The source is set before seeking, so the seek targets the new source. Reloading the same
        // uri only seeks.
        setSource(uri?.toUri())
        seekTo?.let { seekTo(it) }
    }

    private fun setSource(uri: Uri?) {
        // The same non-null uri returns early and keeps ended. A null uri always goes on and
        // clears the source.
        if (uri != null && uri == mediaUri) return
        mediaUri = uri
        ended = false

        val sourceFactory: e0 = if (uri == null) {
            // mediaUri is now null, so play() stays a no-op until a real uri is loaded.
            pause()
            return
        } else if (uri.scheme?.startsWith("http") == true) {
            // Throws if an http uri has no path. Otherwise the extension picks the factory, e.g.
            // ".../a.m3u8" uses HLS.
            when (uri.path!!.substringAfterLast('.')) {
                "m3u8" -> hlsSourceFactory
                "mpd" -> dashSourceFactory
                else -> httpMediaSourceFactory
            }
        } else {
            // Any other scheme, or none, is read as a local file.
            fileSourceFactory
        }

        val mediaItem = w0.c().apply {
            t(uri)
            n(1f)
            l(1f)
            o(3600000)
        }.a()
        player.O0(sourceFactory.a(mediaItem))
        player.e0()
    }

    fun attachToView(playerView: PlayerView) {
        playerView.setPlayer(player)
    }

    override fun m(error: ExoPlaybackException) {
        Logger.logError("player failed for file $mediaUri ${error.localizedMessage}")
        player.e0()
    }

    override fun E(playWhenReady: Boolean, playbackState: Int) {
        // 4: playback has ended
        if (playbackState == 4) {
            // ended is set before the callback runs, so the callback already sees isPlaying as
            // true.
            ended = true
            onEndCallback?.invoke()
        }
    }

    companion object {
        /**
         * These factories are shared by every MediaPlayer instance.
         */
        private val fileSourceFactory = i0.b(
            FileDataSource.a(),
            h_2(),
        )
        /**
         * This one data source factory feeds the progressive, HLS and DASH factories.
         */
        private val httpDataSourceFactory = r.b().apply {
            c("downdog-android")
        }
        private val httpMediaSourceFactory = i0.b(
            httpDataSourceFactory,
            h_2(),
        )
        private val hlsSourceFactory = HlsMediaSource.Factory(httpDataSourceFactory).apply { d(true) }
        private val dashSourceFactory = DashMediaSource.Factory(httpDataSourceFactory)
    }
}
