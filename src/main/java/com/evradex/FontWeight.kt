/*
 * Maps each weight to a font file name and a numeric weight, and toString returns the number as
 * text, so BOLD gives "700".
 */
package com.evradex

enum class FontWeight(
    val fileName: String,

    /** The numerical value of this weight. */
    private val value: Int,
) {
    LIGHT("Montserrat-Light", 300),
    REGULAR("Montserrat-Regular", 400),
    MEDIUM("Montserrat-Medium", 500),
    SEMIBOLD("Montserrat-SemiBold", 600),
    BOLD("Montserrat-Bold", 700),
    ;

    override fun toString() = "$value"
}
