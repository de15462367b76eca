// Stands in for androidx.core's ViewCompat (obfuscated e.g.p.s).
package e.g.p

import android.view.View

object s {
    /** Sets the view's elevation. */
    @JvmStatic
    fun V(view: View, elevation: Float) {
        view.elevation = elevation
    }
}
