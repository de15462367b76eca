/*
 * Holds the values Cast caches between change callbacks and the one parked load, shared through
 * plain getters and setters.
 */
@file:JvmName("CastKt")

package com.evradex.client.singleton

private var pendingLoadParams: LoadParams? = null
fun getPendingLoadParams(): LoadParams? {
    return pendingLoadParams
}
fun setPendingLoadParams(loadParams: LoadParams?) {
    pendingLoadParams = loadParams
}

/**
 * Reading it before setPrevCastState throws; Cast's initializer sets it.
 */
private lateinit var prevCastState: CastState
fun getPrevCastState(): CastState {
    return prevCastState
}
fun setPrevCastState(state: CastState) {
    prevCastState = state
}

private var playerState: PlayerState? = null
fun getPlayerState(): PlayerState? {
    return playerState
}
fun setPlayerState(state: PlayerState?) {
    playerState = state
}
