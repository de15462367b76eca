// Stands in for ExoPlayer's player, media items and listeners (both obfuscated generations): no decoding, a clock-driven position.
package com.google.android.exoplayer2

import android.content.Context
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import com.google.android.exoplayer2.source.o_2
import java.io.File
import v2.v0_2

class ExoPlaybackException(message: String) : Exception(message)

class PlaybackException(message: String) : Exception(message)

/** Seek parameters (old generation). */
class q1(val toleranceBeforeUs: Long, val toleranceAfterUs: Long)

/** Media item (old generation) with its builder. */
class w0(val uri: Uri?) {
    class c {
        private var uri: Uri? = null
        var liveMaxSpeed = 1f
        var liveMinSpeed = 1f
        var liveTargetOffsetMs = 0L
        fun t(uri: Uri?) { this.uri = uri }
        fun n(speed: Float) { liveMaxSpeed = speed }
        fun l(speed: Float) { liveMinSpeed = speed }
        fun o(offsetMs: Long) { liveTargetOffsetMs = offsetMs }
        fun a() = w0(uri)
    }
}

/** Media item (new generation) with its builder and live configuration. */
class y0_2(val uri: Uri?, val liveConfiguration: g_2?) {
    class c_2 {
        private var uri: Uri? = null
        private var live: g_2? = null
        fun f(uri: Uri?) = apply { this.uri = uri }
        fun b(live: g_2) = apply { this.live = live }
        fun a() = y0_2(uri, live)
    }

    class g_2(val minSpeed: Float, val maxSpeed: Float, val targetOffsetMs: Long) {
        class a_2 {
            private var min = 1f
            private var max = 1f
            private var offset = 0L
            fun j(speed: Float) = apply { min = speed }
            fun h(speed: Float) = apply { max = speed }
            fun k(offsetMs: Long) = apply { offset = offsetMs }
            fun f() = g_2(min, max, offset)
        }
    }
}

/** Player (old generation): its listener is h1.a. */
interface h1 {
    interface a {
        fun m(error: ExoPlaybackException) {}
        fun E(playWhenReady: Boolean, playbackState: Int) {}
    }
}

/** Player (new generation): its listener is x1_2.d_2. */
interface x1_2 {
    interface d_2 {
        fun S(state: Int) {}
        fun N(error: PlaybackException) {}
    }
}

/**
 * The state both player generations keep: the source, play/pause, a position that moves with
 * the clock while playing and ready, the duration read from the media's metadata, volume and
 * repeat mode. States: 1 idle, 2 buffering, 3 ready, 4 ended.
 */
abstract class PlayerCore(private val context: Context) {
    private val handler = Handler(Looper.getMainLooper())
    private var source: o_2? = null
    protected var state = 1
    protected var playWhenReady = false
    protected var volume = 1f
    protected var repeatMode = 0
    protected var durationMs = TIME_UNSET
    private var anchorPositionMs = 0L
    private var anchorClockMs = SystemClock.elapsedRealtime()
    private val reachEnd = Runnable {
        if (repeatMode != 0) {
            anchor(0L)
            schedule()
        } else {
            anchor(durationMs)
            changeState(4)
        }
    }

    protected abstract fun notifyChange(stateChanged: Boolean)
    protected abstract fun notifyError(message: String)

    protected val isPlaying get() = playWhenReady && state == 3

    protected val positionMs: Long
        get() {
            if (!isPlaying) return anchorPositionMs
            val position = anchorPositionMs + SystemClock.elapsedRealtime() - anchorClockMs
            return if (durationMs >= 0) minOf(position, durationMs) else position
        }

    private fun anchor(positionMs: Long) {
        anchorPositionMs = positionMs
        anchorClockMs = SystemClock.elapsedRealtime()
    }

    private fun schedule() {
        handler.removeCallbacks(reachEnd)
        if (isPlaying && durationMs >= 0) handler.postDelayed(reachEnd, durationMs - positionMs)
    }

    private fun changeState(newState: Int) {
        anchor(positionMs)
        val changed = newState != state
        state = newState
        schedule()
        notifyChange(changed)
    }

    protected fun setSource(newSource: o_2) {
        source = newSource
        durationMs = TIME_UNSET
        anchor(0L)
        if (state != 1) prepare()
    }

    protected fun prepare() {
        val current = source ?: return
        changeState(2)
        val uri = current.uri
        if (uri.scheme?.startsWith("http") == true) {
            // A stream is ready at once; its duration arrives when the metadata has been read.
            changeState(3)
            Thread {
                val duration = readDurationMs { it.setDataSource(uri.toString(), current.headers) }
                handler.post { if (source === current && duration != null) { durationMs = duration; schedule() } }
            }.start()
        } else if ((uri.scheme == null || uri.scheme == "file") && !File(uri.path ?: "").isFile) {
            changeState(1)
            // Reported from the looper, as a failed load is; a listener may prepare again.
            handler.postDelayed({ if (source === current) notifyError("file not found: $uri") }, RETRY_DELAY_MS)
        } else {
            durationMs = readDurationMs {
                if (uri.scheme == null || uri.scheme == "file") it.setDataSource(uri.path) else it.setDataSource(context, uri)
            } ?: TIME_UNSET
            changeState(3)
        }
    }

    private fun readDurationMs(open: (MediaMetadataRetriever) -> Unit): Long? {
        val retriever = MediaMetadataRetriever()
        return try {
            open(retriever)
            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull()
        } catch (e: Exception) {
            null
        } finally {
            retriever.release()
        }
    }

    protected fun changePlayWhenReady(value: Boolean) {
        if (value == playWhenReady) return
        anchor(positionMs)
        playWhenReady = value
        schedule()
        notifyChange(false)
    }

    protected fun seek(positionMs: Long) {
        anchor(if (durationMs >= 0) positionMs.coerceIn(0L, durationMs) else maxOf(0L, positionMs))
        if (state == 4) changeState(3) else schedule()
    }

    protected fun stop() {
        changeState(1)
    }

    protected fun release() {
        handler.removeCallbacksAndMessages(null)
        source = null
        playWhenReady = false
        state = 1
    }

    companion object {
        const val TIME_UNSET = Long.MIN_VALUE + 1
        private const val RETRY_DELAY_MS = 1000L
    }
}

/** SimpleExoPlayer (old generation). */
class r1 private constructor(context: Context) : PlayerCore(context), h1 {
    private val listeners = mutableListOf<h1.a>()

    class b(private val context: Context) {
        var seekParameters: q1? = null
        fun x(parameters: q1) { seekParameters = parameters }
        fun w() = r1(context)
    }

    override fun notifyChange(stateChanged: Boolean) = listeners.toList().forEach { it.E(playWhenReady, state) }
    override fun notifyError(message: String) = listeners.toList().forEach { it.m(ExoPlaybackException(message)) }

    fun p(listener: h1.a) { listeners.add(listener) }
    fun g1(repeatMode: Int) { this.repeatMode = repeatMode }
    fun V() = state
    fun T() = positionMs
    fun K() = durationMs
    fun G0() = volume
    fun S0(volume: Float) { this.volume = volume }
    fun i() = isPlaying
    fun x(playWhenReady: Boolean) = changePlayWhenReady(playWhenReady)
    fun K0() = stop()
    fun Y(positionMs: Long) = seek(positionMs)
    fun O0(source: o_2) = setSource(source)
    fun e0() = prepare()
}

/** ExoPlayer (new generation). */
class k_2 private constructor(context: Context) : PlayerCore(context), x1_2 {
    private val listeners = mutableListOf<x1_2.d_2>()

    class b_2(private val context: Context) {
        var seekParameters: v0_2? = null
        fun j(parameters: v0_2) = apply { seekParameters = parameters }
        fun e() = k_2(context)
    }

    override fun notifyChange(stateChanged: Boolean) {
        if (stateChanged) listeners.toList().forEach { it.S(state) }
    }
    override fun notifyError(message: String) = listeners.toList().forEach { it.N(PlaybackException(message)) }

    fun M(listener: x1_2.d_2) { listeners.add(listener) }
    fun I(repeatMode: Int) { this.repeatMode = repeatMode }
    fun b(source: o_2) = setSource(source)
    fun q() = prepare()
    fun H(playWhenReady: Boolean) = changePlayWhenReady(playWhenReady)
    fun a() = release()
    fun m() = state
    fun C(positionMs: Long) = seek(positionMs)
    fun h() = volume
    fun g(volume: Float) { this.volume = volume }
    fun i0() = positionMs
    fun X() = durationMs
    fun p() = isPlaying
}
