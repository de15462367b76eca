@file:JvmName("ActivityKt")

package com.evradex.client.singleton

import android.content.Context

private var currentActivity: AbstractActivity? = null

/** The activity registered by setActivity; reading it before that throws. */
val activity: AbstractActivity
    get() = currentActivity!!

/** AppActivity registers itself when it is constructed, so the newest activity wins. */
fun setActivity(activity: AbstractActivity) {
    currentActivity = activity
}

fun appContext(): Context = activity.applicationContext
