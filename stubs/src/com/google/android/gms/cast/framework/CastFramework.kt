// Stands in for the Google Cast framework: no cast device is found unless a test plays one through CastContext.Stub.
package com.google.android.gms.cast.framework

import android.content.Context
import android.content.pm.PackageManager
import androidx.mediarouter.app.MediaRouteButton
import com.google.android.gms.cast.CastDevice
import com.google.android.gms.cast.framework.media.CastMediaOptions
import com.google.android.gms.cast.framework.media.RemoteMediaClient

fun interface CastStateListener {
    fun onCastStateChanged(state: Int)
}

class CastContext private constructor(val options: CastOptions?) {
    private val listeners = mutableListOf<CastStateListener>()
    val sessionManager = SessionManager()
    /** 1: no devices available, 2: not connected, 3: connecting, 4: connected. */
    val castState: Int get() = Stub.state

    fun addCastStateListener(listener: CastStateListener) { listeners.add(listener) }

    /** Test-only: plays the device side. Each state change reaches the listeners; connecting to a device opens a session. */
    object Stub {
        var state = 1
            private set
        var session: CastSession? = null
            private set

        fun setState(newState: Int, deviceName: String? = null) {
            state = newState
            session = if (newState == 4) CastSession(RemoteMediaClient(), CastDevice(deviceName)) else null
            instance?.listeners?.forEach { it.onCastStateChanged(newState) }
        }
    }

    companion object {
        private var instance: CastContext? = null

        /** Reads the options from the provider the manifest names, as the framework does. */
        @JvmStatic
        fun getSharedInstance(context: Context): CastContext = instance ?: run {
            val appContext = context.applicationContext ?: context
            val providerName = appContext.packageManager
                .getApplicationInfo(appContext.packageName, PackageManager.GET_META_DATA)
                .metaData?.getString("com.google.android.gms.cast.framework.OPTIONS_PROVIDER_CLASS_NAME")
            val provider = providerName?.let { Class.forName(it).getDeclaredConstructor().newInstance() as OptionsProvider }
            CastContext(provider?.getCastOptions(appContext)).also { instance = it }
        }
    }
}

class SessionManager {
    val currentCastSession: CastSession? get() = CastContext.Stub.session
    fun endCurrentSession(stopCasting: Boolean) {
        if (CastContext.Stub.session != null) CastContext.Stub.setState(2)
    }
}

class CastSession internal constructor(val remoteMediaClient: RemoteMediaClient?, val castDevice: CastDevice?)

object CastButtonFactory {
    /** With no route ever discovered there is nothing to attach to the button. */
    @JvmStatic
    fun setUpMediaRouteButton(context: Context, button: MediaRouteButton) {}
}

interface OptionsProvider {
    fun getAdditionalSessionProviders(context: Context?): List<SessionProvider>
    fun getCastOptions(context: Context?): CastOptions
}

abstract class SessionProvider

class CastOptions private constructor(val receiverApplicationId: String?, val castMediaOptions: CastMediaOptions?) {
    class Builder {
        private var receiverApplicationId: String? = null
        private var mediaOptions: CastMediaOptions? = null
        fun setReceiverApplicationId(receiverApplicationId: String) = apply { this.receiverApplicationId = receiverApplicationId }
        fun setCastMediaOptions(mediaOptions: CastMediaOptions) = apply { this.mediaOptions = mediaOptions }
        fun build() = CastOptions(receiverApplicationId, mediaOptions)
    }
}
