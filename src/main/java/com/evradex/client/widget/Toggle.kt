/*
 * On/off switch drawn as an image button centered in a frame. The value is held outside: a click
 * passes the inverse of getValue to onValueChanged and then redraws from getValue, so the caller
 * must store the new value for the image to change. updateImage lets the owner resync after
 * changing the value elsewhere.
 */
package com.evradex.client.widget

import android.annotation.SuppressLint
import com.evradex.client.layout.LayoutView
import com.evradex.client.layout._FrameLayout
import com.evradex.client.layout.wrapView
import com.evradex.client.resources.Images

@SuppressLint("ViewConstructor")
class Toggle(
    private val getValue: () -> Boolean,
    private val onValueChanged: (Boolean) -> Unit
) : _FrameLayout() {

    private lateinit var imageButton: ImageButton

    private fun toggle() {
        onValueChanged(!getValue())
        updateImage()
    }

    fun updateImage() {
        imageButton.setImage(
            if (getValue()) {
                Images.toggleOn
            } else {
                Images.toggleOff
            },
        )
    }

    init {
        val layoutView = wrapView()
        // The button is sized once from the on image, and later image swaps don't resize it.
        val image = Images.toggleOn
        val button = ImageButton()
        LayoutView.prepare(button)
        layoutView.view.addView(button)
        val buttonView = LayoutView<Toggle, ImageButton>(button)
        buttonView.size(image.width, image.height)
        buttonView.onClick(::toggle)
        buttonView.view.setImage(image)
        buttonView.centerInParent()
        // Assigned before updateImage runs, since that reads this lateinit field.
        imageButton = button

        updateImage()
    }
}
