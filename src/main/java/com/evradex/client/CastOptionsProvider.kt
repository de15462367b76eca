/*
 * Supplies the Google Cast framework's options: the receiver application id from
 * castApplicationId, media notifications whose tap target is the .AppActivity class name, and no
 * session providers beyond the default.
 */
package com.evradex.client

import android.content.Context
import com.evradex.castApplicationId
import com.google.android.gms.cast.framework.CastOptions
import com.google.android.gms.cast.framework.OptionsProvider
import com.google.android.gms.cast.framework.SessionProvider
import com.google.android.gms.cast.framework.media.CastMediaOptions
import com.google.android.gms.cast.framework.media.NotificationOptions

class CastOptionsProvider : OptionsProvider {
    override fun getAdditionalSessionProviders(context: Context?): List<SessionProvider> = arrayListOf()

    /**
     * Built inside out: the notification options go into the media options, which go into the
     * final cast options.
     */
    override fun getCastOptions(context: Context?): CastOptions {
        val notificationOptions = NotificationOptions.Builder()
            .setTargetActivityClassName(".AppActivity")
            .build()
        val mediaOptions = CastMediaOptions.Builder()
            .setNotificationOptions(notificationOptions)
            .build()
        return CastOptions.Builder()
            .setReceiverApplicationId(castApplicationId)
            .setCastMediaOptions(mediaOptions)
            .build()
    }

}
