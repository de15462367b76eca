// Stands in for Anko's backgroundDrawable setter under a second obfuscated name (cd.d_2).
package cd

import android.graphics.drawable.Drawable
import android.view.View

object d_2 {
    @JvmStatic fun a(view: View, drawable: Drawable?) { view.background = drawable }
}
