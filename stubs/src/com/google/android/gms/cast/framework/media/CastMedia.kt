// Stands in for Google Cast's remote media client and media options: a connected session's client keeps what it is asked to load, play and seek.
package com.google.android.gms.cast.framework.media

import com.google.android.gms.cast.MediaLoadRequestData
import com.google.android.gms.cast.MediaSeekOptions

class RemoteMediaClient internal constructor() {
    private val callbacks = mutableListOf<Callback>()
    /** 1: idle, 2: playing, 3: paused. */
    private var playerState = 1
    private var positionMs = 0L
    /** What the app asked to play, in order. */
    val loads = mutableListOf<MediaLoadRequestData>()
    val mediaStatus: MediaStatus? get() = null

    abstract class Callback {
        open fun g() {}
    }

    class Status(private val success: Boolean) {
        fun L() = success
    }

    class MediaChannelResult(private val status: Status) {
        fun u() = status
    }

    class MediaStatus(private val idleReason: Int) {
        fun K() = idleReason
    }

    class PendingResult<R>(private val result: R) {
        fun setResultCallback(callback: (R) -> Unit) = callback(result)
    }

    fun s() = changeState(2)
    fun u() = changeState(3)
    fun y(callback: Callback) { if (callback !in callbacks) callbacks.add(callback) }
    fun i() = playerState
    fun c() = positionMs
    fun load(request: MediaLoadRequestData): PendingResult<MediaChannelResult> {
        loads += request
        positionMs = 0L
        changeState(if (request.autoplay) 2 else 3)
        return PendingResult(MediaChannelResult(Status(true)))
    }
    fun seek(options: MediaSeekOptions): PendingResult<MediaChannelResult> {
        positionMs = options.position
        return PendingResult(MediaChannelResult(Status(loads.isNotEmpty())))
    }

    private fun changeState(state: Int) {
        playerState = state
        callbacks.forEach { it.g() }
    }
}

/** Cast media options. */
class a private constructor(val notificationOptions: g_2?) {
    class a_2 {
        private var notificationOptions: g_2? = null
        fun b(notificationOptions: g_2) = apply { this.notificationOptions = notificationOptions }
        fun a() = com.google.android.gms.cast.framework.media.a(notificationOptions)
    }
}

/** Notification options. */
class g_2 private constructor(val targetActivityClassName: String?) {
    class a {
        private var targetActivityClassName: String? = null
        fun b(targetActivityClassName: String) = apply { this.targetActivityClassName = targetActivityClassName }
        fun a() = g_2(targetActivityClassName)
    }
}
