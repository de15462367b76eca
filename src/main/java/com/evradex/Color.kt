/*
 * Represents an RGBA color with integer channels and a double alpha, printed in CSS rgba() form.
 * Equality and hashing use all four components. The companion holds named constants and factories
 * that fix the RGB channels and take the alpha from the caller.
 */
package com.evradex

public class Color(
    val red: Int,
    val green: Int,
    val blue: Int,
    val alpha: Double = 1.0,
) {

    override fun toString(): String = "rgba($red, $green, $blue, $alpha)"

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Color) return false

        if (red != other.red) return false
        if (green != other.green) return false
        if (blue != other.blue) return false
        // compareTo is used instead of != so that a NaN alpha equals another NaN and 0.0 differs
        // from -0.0, which keeps equals consistent with alpha.hashCode().
        if (alpha compareTo other.alpha != 0) return false

        return true
    }

    override fun hashCode(): Int {
        // For example, Color(1, 2, 3) reaches (1 * 31 + 2) * 31 + 3 = 1026 before 31 * 1026 is
        // added to the alpha hash.
        var result = red
        result = 31 * result + green
        result = 31 * result + blue
        result = 31 * result + alpha.hashCode()
        return result
    }

    companion object {

        val opaqueBlack: Color = blackWithAlpha(1.0)
        val opaqueWhite: Color = whiteWithAlpha(1.0)
        val transparentWhite: Color = Color(255, 255, 255, 0.0)
        /**
         * Without a fourth argument, alpha defaults to 1.0, and the same holds for every constant
         * below that passes three values.
         */
        val transparentLightGray: Color = Color(242, 242, 242)
        val transparentDarkGray: Color = Color(29, 29, 29)
        val opaqueBrandBlue: Color = brandBlueWithAlpha(1.0)
        private val almostBlack: Color = Color(15, 15, 15, 0.9)
        private val darkBrown: Color = Color(51, 44, 37, 0.8)
        private val transparentFacebookBlue: Color = Color(66, 103, 178)
        private val transparentGray: Color = Color(61, 61, 61)
        val translucentWhite: Color = Color(255, 255, 255, 0.25)
        val transparentDimGray: Color = Color(85, 85, 85)
        private val translucentGray: Color = Color(90, 90, 90, 0.75)
        val transparentBlack: Color = Color(0, 0, 0, 0.0)
        val translucentBrown: Color = Color(28, 8, 2, 0.25)
        val transparentBlue: Color = Color(47, 125, 200)
        val transparentNavy: Color = Color(30, 59, 88)
        val transparentCharcoal: Color = Color(48, 48, 48)
        val translucentLightGray: Color = Color(238, 238, 238, 0.3)
        private val transparentSkyBlue: Color = Color(99, 183, 255)

        fun blackWithAlpha(alpha: Double): Color = Color(0, 0, 0, alpha)
        /**
         * Only this factory clamps alpha, so 1.5 becomes 1.0 and -0.2 becomes 0.0.
         */
        fun blueWithAlpha(alpha: Double): Color = Color(0, 128, 255, alpha.coerceIn(0.0, 1.0))
        fun grayWithAlpha(alpha: Double): Color = Color(154, 154, 154, alpha)
        fun brandBlueWithAlpha(alpha: Double): Color = Color(38, 134, 216, alpha)
        fun lightGrayWithAlpha(alpha: Double): Color = Color(242, 242, 242, alpha)
        fun whiteWithAlpha(alpha: Double): Color = Color(255, 255, 255, alpha)
    }
}
