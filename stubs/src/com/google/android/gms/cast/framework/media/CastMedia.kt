// Stands in for Google Cast's remote media client and media options: a connected session's client keeps what it is asked to load, play and seek.
package com.google.android.gms.cast.framework.media

import com.google.android.gms.cast.MediaLoadRequestData
import com.google.android.gms.cast.MediaSeekOptions

class RemoteMediaClient internal constructor() {
    private val callbacks = mutableListOf<Callback>()
    /** 1: idle, 2: playing, 3: paused. */
    var playerState = 1
        private set
    /**
     * Does not move while playing: it holds only what load (0) or the last seek set, whereas
     * Cast's client estimates the position from elapsed time.
     */
    var approximateStreamPosition = 0L
        private set
    /** What the app asked to play, in order. */
    val loads = mutableListOf<MediaLoadRequestData>()
    /**
     * Always null, even after a load, whereas Cast's client reports the receiver's media status
     * once media is loaded.
     */
    val mediaStatus: MediaStatus? get() = null

    abstract class Callback {
        open fun onStatusUpdated() {}
    }

    class Status(val isSuccess: Boolean)

    class MediaChannelResult(val status: Status)

    class MediaStatus(val idleReason: Int)

    class PendingResult<R>(private val result: R) {
        fun setResultCallback(callback: (R) -> Unit) = callback(result)
    }

    fun play() = changeState(2)
    fun pause() = changeState(3)
    fun registerCallback(callback: Callback) { if (callback !in callbacks) callbacks.add(callback) }
    fun load(request: MediaLoadRequestData): PendingResult<MediaChannelResult> {
        loads += request
        approximateStreamPosition = 0L
        changeState(if (request.autoplay) 2 else 3)
        return PendingResult(MediaChannelResult(Status(true)))
    }
    fun seek(options: MediaSeekOptions): PendingResult<MediaChannelResult> {
        approximateStreamPosition = options.position
        return PendingResult(MediaChannelResult(Status(loads.isNotEmpty())))
    }

    private fun changeState(state: Int) {
        playerState = state
        callbacks.forEach { it.onStatusUpdated() }
    }
}

class CastMediaOptions private constructor(val notificationOptions: NotificationOptions?) {
    class Builder {
        private var notificationOptions: NotificationOptions? = null
        fun setNotificationOptions(notificationOptions: NotificationOptions) = apply { this.notificationOptions = notificationOptions }
        fun build() = CastMediaOptions(notificationOptions)
    }
}

class NotificationOptions private constructor(val targetActivityClassName: String?) {
    class Builder {
        private var targetActivityClassName: String? = null
        fun setTargetActivityClassName(targetActivityClassName: String) = apply { this.targetActivityClassName = targetActivityClassName }
        fun build() = NotificationOptions(targetActivityClassName)
    }
}
