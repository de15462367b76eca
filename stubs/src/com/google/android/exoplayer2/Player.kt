// Stands in for ExoPlayer's player, media items and listeners (the newer generation keeps its obfuscated names): no decoding, a clock-driven position.
package com.google.android.exoplayer2

import android.content.Context
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import com.google.android.exoplayer2.source.MediaSource
import java.io.File
import v2.v0_2

class ExoPlaybackException(message: String) : Exception(message)

class PlaybackException(message: String) : Exception(message)

/** Seek parameters (old generation). */
class SeekParameters(val toleranceBeforeUs: Long, val toleranceAfterUs: Long)

/** Media item (old generation) with its builder. */
class MediaItem(val uri: Uri?) {
    class Builder {
        private var uri: Uri? = null
        var liveMaxSpeed = 1f
            private set
        var liveMinSpeed = 1f
            private set
        var liveTargetOffsetMs = 0L
            private set
        fun setUri(uri: Uri?) = apply { this.uri = uri }
        fun setLiveMaxPlaybackSpeed(speed: Float) = apply { liveMaxSpeed = speed }
        fun setLiveMinPlaybackSpeed(speed: Float) = apply { liveMinSpeed = speed }
        fun setLiveTargetOffsetMs(offsetMs: Long) = apply { liveTargetOffsetMs = offsetMs }
        /**
         * Keeps only the uri: the live speeds and target offset set above never reach the
         * MediaItem, whereas ExoPlayer's builder puts them in the item's live configuration.
         */
        fun build() = MediaItem(uri)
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

/** Player (old generation). */
interface Player {
    interface EventListener {
        fun onPlayerError(error: ExoPlaybackException) {}
        fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {}
    }

    companion object {
        const val STATE_IDLE = 1
        const val STATE_BUFFERING = 2
        const val STATE_ENDED = 4
        const val REPEAT_MODE_OFF = 0
        const val REPEAT_MODE_ALL = 2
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
    private var source: MediaSource? = null
    protected var state = 1
    var playWhenReady = false
        set(value) {
            if (value == field) return
            anchor(currentPosition)
            field = value
            schedule()
            notifyChange(false)
        }
    var volume = 1f
    var repeatMode = 0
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

    val isPlaying get() = playWhenReady && state == 3

    val currentPosition: Long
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
        if (isPlaying && durationMs >= 0) handler.postDelayed(reachEnd, durationMs - currentPosition)
    }

    private fun changeState(newState: Int) {
        anchor(currentPosition)
        val changed = newState != state
        state = newState
        schedule()
        notifyChange(changed)
    }

    protected fun setSource(newSource: MediaSource) {
        source = newSource
        durationMs = TIME_UNSET
        anchor(0L)
        if (state != 1) prepare()
    }

    fun prepare() {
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
            // A local source is read and made ready synchronously inside prepare, on the calling
            // thread, whereas ExoPlayer's prepare returns at once and reaches the ready state
            // later.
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

    protected fun seek(positionMs: Long) {
        anchor(if (durationMs >= 0) positionMs.coerceIn(0L, durationMs) else maxOf(0L, positionMs))
        if (state == 4) changeState(3) else schedule()
    }

    fun stop() {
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
class SimpleExoPlayer private constructor(context: Context) : PlayerCore(context), Player {
    private val listeners = mutableListOf<Player.EventListener>()

    class Builder(private val context: Context) {
        var seekParameters: SeekParameters? = null
            private set
        fun setSeekParameters(parameters: SeekParameters) = apply { seekParameters = parameters }
        // The seek parameters set above stay on the builder only; ExoPlayer's builder applies them
        // to the player it builds.
        fun build() = SimpleExoPlayer(context)
    }

    /**
     * Calls every listener on each notice, even when neither the state nor playWhenReady changed,
     * such as stop while already idle; ExoPlayer reports onPlayerStateChanged only on a change.
     */
    override fun notifyChange(stateChanged: Boolean) = listeners.toList().forEach { it.onPlayerStateChanged(playWhenReady, state) }
    override fun notifyError(message: String) = listeners.toList().forEach { it.onPlayerError(ExoPlaybackException(message)) }

    val playbackState get() = state
    val duration get() = durationMs

    fun addListener(listener: Player.EventListener) { listeners.add(listener) }
    fun seekTo(positionMs: Long) = seek(positionMs)
    fun setMediaSource(source: MediaSource) = setSource(source)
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
    fun b(source: MediaSource) = setSource(source)
    fun q() = prepare()
    fun H(playWhenReady: Boolean) { this.playWhenReady = playWhenReady }
    fun a() = release()
    fun m() = state
    fun C(positionMs: Long) = seek(positionMs)
    fun h() = volume
    fun g(volume: Float) { this.volume = volume }
    fun i0() = currentPosition
    fun X() = durationMs
    fun p() = isPlaying
}
