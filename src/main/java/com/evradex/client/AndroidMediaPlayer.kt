/*
 * Loads local files or network streams into one k_2 player per object, picking a source factory
 * from the URI's scheme and path extension. load converts a CommonUri and calls loadUri, and the
 * override S marks the end and fires the completion callback. The ended flag links S, play and
 * isCompleted: once it is set, a non-looping player will not play again until another URI is
 * loaded.
 */
package com.evradex.client

import android.net.Uri
import b3.i_2
import com.evradex.Duration
import com.evradex.fromMillis
import com.evradex.client.singleton.activity
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.k_2
import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.x_2
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.google.android.exoplayer2.upstream.FileDataSource
import com.google.android.exoplayer2.upstream.d_2
import com.google.android.exoplayer2.x1_2
import com.google.android.exoplayer2.y0_2
import v2.v0_2

class AndroidMediaPlayer(
    private val loop: Boolean
) : MediaPlayer,
	x1_2.d_2 {
    /**
     * Set by S on state 4, and cleared only when loadUri accepts a new or null URI.
     */
    private var ended: Boolean = false

    private val player: k_2 = k_2.b_2(activity).j(
        v0_2(100000L, 100000L)
    ).e()

    private var completionCallback: (() -> Unit)? = null

    init {
        player.M(this)
        player.I(
            // 2: repeat all, 0: repeat off
            if (loop) 2 else 0
        )
    }

    /**
     * Null means nothing is loaded, so seekTo and play do nothing.
     */
    private var currentUri: Uri? = null

    private fun loadUri(uri: Uri?) {
        // Reloading the current URI returns here and leaves both the source and ended untouched,
        // while null always passes through.
        if (uri != null && uri == currentUri) return
        currentUri = uri
        ended = false
        if (uri == null) {
            pause()
        } else {
            val sourceFactory: MediaSource.Factory = when {
                uri.scheme?.startsWith("http") == true -> {
                    // Example: the path /media/index.m3u8 yields m3u8 and the HLS factory. A path
                    // without a dot yields the whole path and gets the progressive HTTP factory.
                    when (uri.path!!.substringAfterLast('.')) {
                        "m3u8" -> hlsSourceFactory
                        "mpd" -> dashSourceFactory
                        else -> httpSourceFactory
                    }
                }

                else -> fileSourceFactory
            }

            player.b(
                sourceFactory.b(
                    y0_2
                        .c_2()
                        .f(uri)
                        .b(
                            y0_2.g_2
                                .a_2()
                                .j(1f)
                                .h(1f)
                                .k(3_600_000L)
                                .f()
                        ).a()
                )
            )
            player.q()
        }
    }

    override fun release() {
        player.H(false)
        player.a()
    }

    /**
     * Skipped when nothing is loaded, when the target equals the current position, or in state 1.
     */
    override fun seekTo(time: Duration) {
        // 1: idle
        if (currentUri != null && position != time && player.m() != 1) {
            player.C(time.toMillis())
        }
    }

    override fun play() {
        // An ended non-looping player stays paused until loadUri clears ended.
        if (currentUri != null && (!ended || loop)) player.H(true)
    }

    override fun pause() {
        player.H(false)
    }

    override var volume: Double
        get() = player.h().toDouble()
        set(value) {
            player.g(value.toFloat())
        }

    override val position: Duration
        get() = fromMillis(player.i0())

    /**
     * Negative values are clamped to zero.
     */
    override val duration: Duration
        get() = fromMillis(maxOf(0L, player.X()))

    override val isPlaying: Boolean
        get() = player.p()

    // 4: ended
    override val isCompleted: Boolean
        get() = ended || player.m() == 4

    override val isStalled: Boolean
        get() = false

    override fun setCompletionCallback(callback: () -> Unit) {
        // Looping players throw IllegalStateException here, and a later call replaces the earlier
        // callback.
        check(!loop)
        completionCallback = callback
    }

    override fun load(file: CommonUri?, seekTime: com.evradex.Duration?) {
        loadUri(file?.toUri())
        // The seek goes through seekTo's guards, so it is skipped if currentUri is null.
        seekTime?.also { seekTo(it) }
    }

    override fun S(state: Int) {
        // 4: ended
        if (state == 4) {
            ended = true
            completionCallback?.invoke()
        }
    }

    override fun N(error: PlaybackException) {
        // currentUri keeps its value after a failure, so loading the same URI again returns early.
        println("player failed for file $currentUri ${error.localizedMessage}")
        player.q()
    }

    fun attachToView(playerView: StyledPlayerView) {
        playerView.setPlayer(player)
    }

    companion object {
        private val fileSourceFactory =
            x_2.b_2(FileDataSource.b_2(), i_2())

        private val userAgentDataSourceFactory = d_2.b_2().c("exampleapp-android")

        /**
         * The HTTP, HLS and DASH factories share one userAgentDataSourceFactory, which the
         * companion creates once for all instances.
         */
        private val httpSourceFactory =
            x_2.b_2(
                userAgentDataSourceFactory,
                i_2()
            )

        private val hlsSourceFactory =
            HlsMediaSource
                .Factory(userAgentDataSourceFactory)
                .e(true)

        private val dashSourceFactory =
            DashMediaSource.Factory(userAgentDataSourceFactory)
    }
}
