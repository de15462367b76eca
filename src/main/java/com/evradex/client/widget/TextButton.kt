/*
 * Text view used as a button whose text color switches to a pressed shade while touched, and which
 * can optionally uppercase every text it is given.
 */
package com.evradex.client.widget

import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.widget.TextView
import com.evradex.client.layout.AndroidViewDsl
import com.evradex.client.resources.Color
import com.evradex.client.resources.Colors
import com.evradex.client.resources.FontWeight
import com.evradex.client.singleton.activity

@AndroidViewDsl
@SuppressLint("ViewConstructor", "AppCompatCustomView")
class TextButton(
    fontSize: Int,
    private val weight: FontWeight,
    private val color: Color,
    private val uppercased: Boolean
) : TextView(activity) {

    init {
        applyStyle()
        textSize = fontSize.toFloat()
    }

    private fun applyStyle() {
        // Pressed white would look unchanged, so it dims to mid grey; every other color stays the
        // same when pressed.
        val pressedColor = if (color == Colors.white) Color(127, 127, 127) else color
        setTextColor(
            ColorStateList(
                arrayOf(intArrayOf(android.R.attr.state_pressed), intArrayOf()),
                intArrayOf(pressedColor.argb, color.argb),
            ),
        )
        // Skipped in edit mode, such as a layout preview, where the weight is not applied.
        if (!isInEditMode) {
            setFontWeight(weight)
        }
    }

    /**
     * setText(CharSequence) passes through this overload as well, so uppercasing covers plain text
     * assignments; toString drops any spans.
     */
    override fun setText(text: CharSequence?, type: BufferType?) {
        super.setText(
            if (uppercased) {
                text?.toString()?.uppercase()
            } else {
                text
            },
            type,
        )
    }
}
