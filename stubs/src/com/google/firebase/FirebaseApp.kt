// Stands in for FirebaseApp: initialisation does nothing.
package com.google.firebase

import android.content.Context

object FirebaseApp {
    @JvmStatic fun initializeApp(context: Context) {}
}
