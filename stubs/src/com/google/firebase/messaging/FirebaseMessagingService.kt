// Stands in for Firebase Cloud Messaging's service base: a MESSAGING_EVENT intent reaches p (message received).
package com.google.firebase.messaging

import android.app.Service
import android.content.Intent
import android.os.Bundle
import android.os.IBinder

/** Remote message: the data the event carried. */
class u(val data: Bundle)

open class FirebaseMessagingService : Service() {
    /** Message received. */
    open fun p(remoteMessage: u) {}

    /** New token. */
    open fun r(token: String) {}

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (intent?.action == "com.google.firebase.MESSAGING_EVENT") p(u(intent.extras ?: Bundle()))
        stopSelf(startId)
        return START_NOT_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? = null
}
