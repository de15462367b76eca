/*
 * Builds a rounded, translucent gray card with a confirmation icon and a centred label below it;
 * tapping the card fades it out. The whole layout is built while root is initialised, and the icon
 * and label views captured there are the ones that setImage and setText later change.
 */
package com.evradex.client.widget

import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.widget.ImageView
import android.widget.TextView
import com.evradex.Color
import com.evradex.Duration
import com.evradex.FontWeight
import com.evradex.TextAlign
import com.evradex.client.AbstractView
import com.evradex.client.value
import com.evradex.client.layout._RelativeLayout
import com.evradex.client.layout.below
import com.evradex.client.layout.createRelativeLayout
import com.evradex.client.layout.imageView
import com.evradex.client.layout.label
import com.evradex.client.resources.Image
import com.evradex.client.resources.Images

class PoseConfirmationView : AbstractView() {
    private lateinit var iconView: ImageView
    private lateinit var label: TextView

    override val root: _RelativeLayout = createRelativeLayout {
        view.configureRelativeLayout()
        view.background = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = 8f
            setColor(Color.grayWithAlpha(0.8).value)
        }

        val image = Images.confirmationIcon
        val originalWidth = image.width
        val originalHeight = image.height
        iconView = imageView {
            view.setImage(image)
            size(originalWidth, originalHeight)
            setMargin(10)
            wrapContent()
        }

        label = label(
            text = "",
            align = TextAlign.CENTER,
            color = Color.opaqueBrandBlue,
            weight = FontWeight.SEMIBOLD,
            size = 14
        ) {
            wrapContent()
            // Places the label under the icon with a gap of 5, which relies on iconView having
            // been assigned just above.
            below(iconView, 5)
            padding(10)
        }

        // A tap anywhere on the card starts a fade-out with Duration(0.3).
        onClick { view.fadeOut(Duration(0.3)) }
    }

    /** Centres the icon and the label across the card. */
    private fun _RelativeLayout.configureRelativeLayout() {
        gravity = Gravity.CENTER_HORIZONTAL
    }

    /**
     * Swaps the icon by resource id while keeping the view size taken from the original
     * confirmation icon.
     */
    fun setImage(image: Image) = iconView.setImageResource(image.resourceId)

    fun setText(text: String) {
        label.text = text
    }
}
