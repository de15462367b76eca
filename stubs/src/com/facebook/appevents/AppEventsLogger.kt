// Stands in for Facebook app events: nothing is recorded.
package com.facebook.appevents

import android.app.Application

object AppEventsLogger {
    @JvmStatic fun activateApp(application: Application) {}
}
