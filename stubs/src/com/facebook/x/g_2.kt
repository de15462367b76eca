// Stands in for Facebook app events (obfuscated com.facebook.x.g_2 = AppEventsLogger): nothing is recorded.
package com.facebook.x

import android.app.Application

object g_2 {
    /** activateApp */
    @JvmStatic fun a(application: Application) {}
}
