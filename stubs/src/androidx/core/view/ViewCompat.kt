// Stands in for androidx.core's ViewCompat.
package androidx.core.view

import android.view.View

object ViewCompat {
    @JvmStatic
    fun setElevation(view: View, elevation: Float) {
        view.elevation = elevation
    }
}
