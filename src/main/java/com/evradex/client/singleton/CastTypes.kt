/*
 * States, load parameters and interfaces for casting playback to a remote device.
 * CastHelperInterface exposes cast and player state through getter methods, and adds loading
 * media, ending the session, the idle reason and whether a load should be deferred.
 * SharedCastInterface exposes the same state as properties. Each holds one settable
 * CastEventHandler, which is notified of cast state transitions and player state changes.
 */
package com.evradex.client.singleton

import com.evradex.Duration

enum class CastState {
    NO_DEVICES_AVAILABLE, NOT_CONNECTED, CONNECTING, CONNECTED
}

enum class PlayerState {
    NO_PLAYER, NO_MEDIA, BUFFERING, PAUSED, PLAYING
}

/**
 * Why a player went idle; NOT_IDLE while it has not.
 */
enum class IdleReason {
    NOT_IDLE, FINISHED, CANCELLED, INTERRUPTED, ERROR
}

/** What to cast: the video and where to start it (null starts at the beginning). */
class LoadParams(val animationUrl: String, val startTime: Duration?)

interface CastEventHandler {
    fun onCastStateChanged(old: CastState, new: CastState)

    fun onPlayerStateChanged()
}

interface SharedCastInterface {
    val state: CastState
    val playerState: PlayerState
    val position: Duration?
    val deviceName: String?

    fun getEventHandler(): CastEventHandler?
    fun play()
    fun pause()
    fun setEventHandler(handler: CastEventHandler?)
    fun seek(time: Duration?)
    fun stop()
}

interface CastHelperInterface {
    fun play()
    fun pause()
    fun setEventHandler(handler: CastEventHandler?)
    fun loadMedia(load: LoadParams)
    fun seek(time: Duration?)
    fun endCurrentSession()
    fun getState(): CastState
    fun getEventHandler(): CastEventHandler?
    fun getPlayerState(): PlayerState
    fun getPosition(): Duration?
    fun getDeviceName(): String?
    fun getIdleReason(): IdleReason
    fun shouldDeferLoad(): Boolean
}
