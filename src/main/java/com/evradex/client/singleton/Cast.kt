/*
 * Fronts the Cast helper, turning its raw callbacks into change events for one handler and holding
 * back media loads until a session is connected. Each change callback compares against the value
 * cached in CastKt, notifies only on a real change, and then replays any parked load.
 */
package com.evradex.client.singleton

import com.evradex.Duration
import com.evradex.client.singleton.CastState.CONNECTED
import com.evradex.client.singleton.CastState.CONNECTING
import com.evradex.client.singleton.CastState.NOT_CONNECTED
import com.evradex.client.singleton.CastState.NO_DEVICES_AVAILABLE
import com.evradex.client.singleton.IdleReason.ERROR
import com.evradex.client.singleton.IdleReason.FINISHED

object Cast : SharedCastInterface {
  private val helper = CastHelper

  /**
   * A session that is still being set up counts as active.
   */
  val isConnectedOrConnecting: Boolean get() = state in setOf(CONNECTING, CONNECTED)

  fun isDisconnectingTransition(old: CastState, new: CastState): Boolean = old in setOf(CONNECTING, CONNECTED) &&
    new in setOf(NO_DEVICES_AVAILABLE, NOT_CONNECTED)

  fun isConnectingTransition(old: CastState, new: CastState): Boolean =
    old in setOf(NO_DEVICES_AVAILABLE, NOT_CONNECTED) && new in setOf(
      CONNECTING,
      CONNECTED
    )

  override val state: CastState get() = helper.getState()

  override val playerState: PlayerState get() = helper.getPlayerState()

  override val position: Duration? get() = helper.getPosition()

  override val deviceName: String? get() = helper.getDeviceName()

  /**
   * Seeds the cached state before any change callback reads it; reading state also creates
   * CastHelper, which registers its listener.
   */
  init {
    setPrevCastState(state)
  }

  override fun getEventHandler(): CastEventHandler? = helper.getEventHandler()

  override fun play() = helper.play()

  override fun pause() = helper.pause()

  override fun setEventHandler(handler: CastEventHandler?) = helper.setEventHandler(handler)

  /**
   * Clearing first means a load that goes through is not replayed on a later change, while a
   * deferred call parks itself again.
   */
  fun loadMedia(params: LoadParams) {
    setPendingLoadParams(null)
    if (helper.getState() != CONNECTED || helper.shouldDeferLoad()) {
      // Defer loading media until Cast is actually connected
      setPendingLoadParams(params)
      return
    }
    helper.loadMedia(params)
  }

  override fun seek(time: Duration?) = helper.seek(time)

  override fun stop() {
    helper.endCurrentSession()
  }

  fun onCastStateChanged() {
    val newState = state
    if (newState != getPrevCastState()) {
      helper.getEventHandler()?.onCastStateChanged(getPrevCastState(), newState)
      setPrevCastState(newState)

      // Retry any load that was deferred
      getPendingLoadParams()?.let { loadMedia(it) }
    }
  }

  fun onPlayerStateChanged() {
    val newState = playerState
    // The cache starts null, so the first status update always counts as a change.
    if (newState != getPlayerState()) {
      setPlayerState(newState)

      // Stop casting once playback has finished or failed
      if (CastHelper.getIdleReason() in setOf(FINISHED, ERROR)) {
        stop()
      }

      helper.getEventHandler()?.onPlayerStateChanged()

      // Retry any load that was deferred
      getPendingLoadParams()?.let { loadMedia(it) }
    }
  }
}
