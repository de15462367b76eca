/*
 * Wraps the Google Cast framework: it listens for Cast state changes and remote player status
 * updates, forwards both to Cast, and maps the framework's integer states onto the app's enums.
 * Commands go through the current session's RemoteMediaClient and do nothing when there is no
 * session. Creating the object registers it as a Cast state listener, and every state change
 * registers it again for player status callbacks on the current client.
 */
package com.evradex.client.singleton

import com.evradex.Duration
import com.evradex.client.singleton.CastState.CONNECTED
import com.evradex.client.singleton.CastState.CONNECTING
import com.evradex.client.singleton.CastState.NOT_CONNECTED
import com.evradex.client.singleton.CastState.NO_DEVICES_AVAILABLE
import com.evradex.client.singleton.IdleReason.CANCELLED
import com.evradex.client.singleton.IdleReason.ERROR
import com.evradex.client.singleton.IdleReason.FINISHED
import com.evradex.client.singleton.IdleReason.INTERRUPTED
import com.evradex.client.singleton.IdleReason.NOT_IDLE
import com.evradex.client.singleton.PlayerState.BUFFERING
import com.evradex.client.singleton.PlayerState.NO_MEDIA
import com.evradex.client.singleton.PlayerState.NO_PLAYER
import com.evradex.client.singleton.PlayerState.PAUSED
import com.evradex.client.singleton.PlayerState.PLAYING
import com.evradex.fromSeconds
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaLoadRequestData
import com.google.android.gms.cast.MediaSeekOptions
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.CastStateListener
import com.google.android.gms.cast.framework.SessionManager
import com.google.android.gms.cast.framework.media.RemoteMediaClient

object CastHelper : RemoteMediaClient.Callback(), CastHelperInterface, CastStateListener {
  private var eventHandler: CastEventHandler? = null

  /**
   * Needs activity to be usable when the object is first touched; the listener is registered once,
   * here.
   */
  private val castContext: CastContext = CastContext.getSharedInstance(activity).also {
    it.addCastStateListener(this)
  }

  /**
   * Read again on each use, so it follows whichever session is current.
   */
  private val remoteMediaClient: RemoteMediaClient? get() = castSession?.remoteMediaClient

  override fun play() {
    remoteMediaClient?.play()
  }

  override fun pause() {
    remoteMediaClient?.pause()
  }

  override fun setEventHandler(handler: CastEventHandler?) {
    eventHandler = handler
  }

  /**
   * Uses animationUrl as the media content, played as buffered MP4 with autoplay; the start time
   * is applied by onLoadResult, and only after a successful load.
   */
  override fun loadMedia(load: LoadParams) {
    val loadOptions = MediaLoadRequestData.Builder()
      .apply {
        this.setMediaInfo(
          MediaInfo.Builder(load.animationUrl)
            .run {
              setContentType("video/mp4")
              setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
              build()
            }
        )
        setAutoplay(true)
      }
      .run {
        build()
      }

    val loadResult = remoteMediaClient?.load(loadOptions)
    loadResult?.setResultCallback { onLoadResult(load, it) }
  }

  override fun seek(time: Duration?) {
    // A null time does nothing, which covers loads that have no startTime.
    if (time == null) return

    remoteMediaClient?.seek(
      MediaSeekOptions.Builder()
        .run {
          setPosition(time.toMillis())
          build()
        }
    )
  }

  override fun endCurrentSession() {
    // Passing true also asks the receiver to stop casting, not just this sender to leave the
    // session.
    sessionManager.endCurrentSession(true)
  }

  override fun onCastStateChanged(state: Int) {
    // Registering here attaches status callbacks to whichever client the new session has.
    remoteMediaClient?.registerCallback(this)
    Cast.onCastStateChanged()
  }

  override fun onStatusUpdated() {
    Cast.onPlayerStateChanged()
  }

  override fun getState(): CastState {
    return castContext.castState.let {
      when (it) {
        1 -> NO_DEVICES_AVAILABLE
        2 -> NOT_CONNECTED
        3 -> CONNECTING
        4 -> CONNECTED
        else -> error("unrecognized castState: $it")
      }
    }
  }

  override fun getEventHandler(): CastEventHandler? {
    return eventHandler
  }

  override fun getPlayerState(): PlayerState {
    // A missing client counts as NO_PLAYER; 4 and 5 both map to BUFFERING, and any other value
    // throws.
    return remoteMediaClient?.playerState.let {
      when {
        it == null || it == 0 -> NO_PLAYER
        it == 1 -> NO_MEDIA
        it == 4 || it == 5 -> BUFFERING
        it == 3 -> PAUSED
        it == 2 -> PLAYING
        else -> error("PlayerState is an unrecognized int: $it")
      }
    }
  }

  override fun getPosition(): Duration? {
    // Only PLAYING and PAUSED report a position; the client gives milliseconds, so 90500 becomes
    // 90.5 seconds.
    return when (getPlayerState()) {
      BUFFERING, NO_MEDIA, NO_PLAYER -> null
      PLAYING, PAUSED -> remoteMediaClient?.approximateStreamPosition?.let { fromSeconds(it.toDouble() / 1000.0) }
    }
  }

  override fun getDeviceName(): String? {
    return castSession?.castDevice?.friendlyName
  }

  override fun getIdleReason(): IdleReason {
    // A missing client or status counts as NOT_IDLE; Cast checks for FINISHED and ERROR to end the
    // session.
    return remoteMediaClient?.mediaStatus?.idleReason.let {
      when {
        it == 2 -> CANCELLED
        it == 3 -> INTERRUPTED
        it == 1 -> FINISHED
        it == 4 -> ERROR
        it == null || it == 0 -> NOT_IDLE
        else -> error("IdleReason is an unrecognized int: $it")
      }
    }
  }

  /**
   * Always false, so Cast holds back loads only while the state is not CONNECTED.
   */
  override fun shouldDeferLoad(): Boolean = false

  // Calling this creates the object and registers it as a cast state listener
  fun initialize() {}

  private fun onLoadResult(
    load: LoadParams,
    loadResult: RemoteMediaClient.MediaChannelResult
  ) {
    if (loadResult.status.isSuccess) {
      seek(load.startTime)
    }
  }

  private val sessionManager: SessionManager get() = castContext.sessionManager

  private val castSession: CastSession? get() = sessionManager.currentCastSession
}
