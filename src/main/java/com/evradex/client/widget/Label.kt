/*
 * A TextView whose font size, weight and colour are fixed when it is constructed.
 */
package com.evradex.client.widget

import android.annotation.SuppressLint
import android.widget.TextView
import com.evradex.client.resources.Color
import com.evradex.client.resources.FontWeight
import com.evradex.client.singleton.activity

@SuppressLint("ViewConstructor")
class Label(
    fontSize: Int,
    private val fontWeight: FontWeight,
    private val textColor: Color
) : TextView(activity) {
  private fun applyStyle() {
    setTextColor(textColor.argb)
    // The weight's typeface is skipped in edit mode, where the layout editor renders the view.
    if (!isInEditMode) {
      setFontWeight(fontWeight)
    }
  }

  init {
    applyStyle()
    textSize = fontSize.toFloat()
  }
}
