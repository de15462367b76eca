// Stands in for Google Cast's remote media client and media options; no client exists without a session.
package com.google.android.gms.cast.framework.media

import com.google.android.gms.cast.MediaLoadRequestData
import com.google.android.gms.cast.MediaSeekOptions

class RemoteMediaClient private constructor() {
    private val callbacks = mutableListOf<Callback>()
    /** 1: idle. */
    private var playerState = 1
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

    fun s() {}
    fun u() {}
    fun y(callback: Callback) { if (callback !in callbacks) callbacks.add(callback) }
    fun i() = playerState
    fun c() = 0L
    /** No receiver is connected, so a load fails. */
    fun load(request: MediaLoadRequestData) = PendingResult(MediaChannelResult(Status(false)))
    fun seek(options: MediaSeekOptions) = PendingResult(MediaChannelResult(Status(false)))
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
