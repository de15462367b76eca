// Stands in for Play services availability (obfuscated e_2 = GoogleApiAvailability): Play services are missing.
package com.google.android.gms.common

import android.content.Context

object ConnectionResult {
    const val SUCCESS = 0
    const val SERVICE_MISSING = 1
}

class e_2 private constructor() {
    /** isGooglePlayServicesAvailable */
    fun g(context: Context) = ConnectionResult.SERVICE_MISSING

    companion object {
        private val instance = e_2()
        @JvmStatic fun m() = instance
    }
}
