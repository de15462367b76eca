/*
 * Packs Color into an Android ARGB int, and alpha 0.5 becomes 128.
 */
package com.evradex.client

import com.evradex.Color
import kotlin.math.roundToInt

val Color.value: Int
	get() = android.graphics.Color.argb((alpha * 255).roundToInt(), red, green, blue)
