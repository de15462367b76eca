/*
 * Packs 0–255 RGB values and a 0.0–1.0 alpha into one ARGB int.
 */
package com.evradex.client.resources

import kotlin.math.roundToInt

class Color(red: Int, green: Int, blue: Int, alpha: Double = 1.0) {
    /**
     * Alpha is scaled and rounded, for example 0.25 × 255 = 63.75, which becomes 64.
     */
    val argb = android.graphics.Color.argb((alpha * 0xff).roundToInt(), red, green, blue)
}
