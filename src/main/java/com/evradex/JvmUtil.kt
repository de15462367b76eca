/*
 * Formats a double to at most decimalPlaces digits, rounding half up and dropping trailing zeros.
 */
package com.evradex

import java.math.RoundingMode
import java.text.DecimalFormat

fun Double.formatDecimal(decimalPlaces: Int): String {
    if (this == 0.0) return "0"

    val decimalFormat = DecimalFormat("#.${"0".repeat(decimalPlaces)}").apply {
        roundingMode = RoundingMode.HALF_UP
    }

    // For example, 0.004 with two places formats as ".00", trims to "." and then to "", so ifEmpty
    // returns "0".
    return decimalFormat
        .format(this)
        .trimEnd('0')
        .trimEnd(decimalFormat.decimalFormatSymbols.decimalSeparator)
        .ifEmpty { "0" }
}
