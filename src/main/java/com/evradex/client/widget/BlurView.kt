/*
 * An image view that shows a blurred copy of another view or of a bitmap, darkened by a
 * translucent black color filter. Setting underView or underBitmap posts the blur to run later on
 * the UI thread, which then fills this view with the result.
 */
package com.evradex.client.widget

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import com.evradex.client.singleton.activity
import com.evradex.client.widget.blurry.Blurry

@SuppressLint("ViewConstructor", "AppCompatCustomView")
class BlurView : ImageView(activity) {
    var underView: View? = null
        set(value) {
            field = value
            // Assigning null only clears the field; nothing is posted, so the previously blurred
            // image stays shown.
            if (value != null) {
                post { blurUnderView(value, this) }
            }
        }

    var underBitmap: Bitmap? = null
        set(value) {
            field = value
            if (value != null) {
                post { blurBitmap(value, this) }
            }
        }

    init {
        // A clickable view consumes touches, so taps on this overlay do not reach the views
        // beneath it.
        isClickable = true
        setColorFilter(Color.argb(70, 0, 0, 0))
    }

    companion object {
        private fun blurBitmap(bitmap: Bitmap, blurView: BlurView) {
            val composer = Blurry.with(activity)
            composer.radius(16)
            composer.sampling(8)
            composer.from(bitmap).into(blurView)
        }

        private fun blurUnderView(underView: View, blurView: BlurView) {
            val composer = Blurry.with(activity)
            composer.radius(16)
            composer.sampling(8)
            composer.capture(underView).into(blurView)
        }
    }
}
