/*
 * Gives the platform cast button a look driven by CastState. Each state maps to a background
 * image, and the no-devices state hides the button. Init applies the current Cast.state, and later
 * changes go through setState.
 */
package com.evradex.client.widget

import android.content.Context
import android.view.View
import androidx.mediarouter.app.MediaRouteButton
import com.evradex.client.resources.Images
import com.evradex.client.singleton.Cast
import com.evradex.client.singleton.CastState
import com.google.android.gms.cast.framework.CastButtonFactory
import org.jetbrains.anko.backgroundResource

class CastButton(ctx: Context) : MediaRouteButton(ctx) {
    init {
        CastButtonFactory.setUpMediaRouteButton(ctx, this)
        setState(Cast.state)
        // Clearing the built-in indicator leaves the state background as the only visual.
        setRemoteIndicatorDrawable(null)
    }

    fun setState(state: CastState) {
        val image = when (state) {
            CastState.NO_DEVICES_AVAILABLE -> null
            CastState.NOT_CONNECTED -> Images.castDisconnected()
            CastState.CONNECTING -> Images.castConnecting()
            CastState.CONNECTED -> Images.castConnected()
        }

        image?.let { backgroundResource = it.resourceId }
        // GONE also frees the button's layout space. When hidden, the previous background is left
        // in place.
        visibility = if (image == null) View.GONE else View.VISIBLE
    }
}
