/*
 * Wraps Firebase Analytics: logEvent turns a property map into a Bundle by runtime type. The user
 * id is set once when the object is first used.
 */
package com.evradex.client.singleton

import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import java.io.Serializable

object Firebase {
    private val analytics = FirebaseAnalytics.getInstance(appContext())

    init {
        setUserId()
    }

    fun logEvent(name: String, properties: Map<String, Any>) {
        val bundle = Bundle()
        // Int, Long, Double and Boolean come first because boxed numbers are also Serializable.
        // Other values are stored as toString().
        properties.forEach { (key, value) ->
            when (value) {
                is Int -> bundle.putInt(key, value)
                is Long -> bundle.putLong(key, value)
                is Double -> bundle.putDouble(key, value)
                is Boolean -> bundle.putBoolean(key, value)
                is Serializable -> bundle.putSerializable(key, value)
                else -> bundle.putString(key, value.toString())
            }
        }
        analytics.logEvent(name, bundle)
    }

    fun setUserId() {
        App.getUserId()?.let {
            // Only the part before the first '-' is sent; for example, "ab-12-c" gives "ab". A
            // null user id sets nothing.
            val userIdPrefix = if ('-' in it) it.substring(0, it.indexOf('-')) else it
            analytics.setUserId(userIdPrefix)
        }
    }
}
