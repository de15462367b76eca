// Stands in for androidx.mediarouter's MediaRouteButton: a plain View that draws its remote indicator.
package androidx.mediarouter.app

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View

/**
 * Clicking does nothing here, whereas the library's button opens the route chooser dialog.
 */
open class MediaRouteButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private var remoteIndicator: Drawable? = null

    fun setRemoteIndicatorDrawable(drawable: Drawable?) {
        remoteIndicator = drawable
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        remoteIndicator?.let {
            it.setBounds(paddingLeft, paddingTop, width - paddingRight, height - paddingBottom)
            it.draw(canvas)
        }
    }
}
