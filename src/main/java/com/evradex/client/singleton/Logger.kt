package com.evradex.client.singleton

import android.util.Log

/**
 * Analytics events go to Firebase (null values dropped) and to the device log; plain messages only
 * to the device log.
 */
object Logger {
    private const val TAG = "App"

    fun logEvent(eventName: String, params: Map<String, Any?> = emptyMap()) {
        log("$eventName $params")
        @Suppress("UNCHECKED_CAST")
        Firebase.logEvent(eventName, params.filterValues { it != null } as Map<String, Any>)
    }

    fun logError(name: String, properties: Map<String, Any?> = emptyMap()) {
        Log.e(TAG, "$name $properties")
    }

    fun log(msg: String) {
        Log.d(TAG, msg)
    }

    /** The screen now on top, by its controller's class name. */
    fun resetScreen(screenName: String) = logEvent("screen_view", mapOf("screen_name" to screenName))
}
