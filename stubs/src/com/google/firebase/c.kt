// Stands in for FirebaseApp (obfuscated com.google.firebase.c): initialisation does nothing.
package com.google.firebase

import android.content.Context

object c {
    @JvmStatic fun m(context: Context) {}
}
