/*
 * Holds the app's named colors as Color values built once with the object. Functions build a new
 * Color with a chosen alpha on each call. The theme members at the end map roles onto these.
 */
package com.evradex.client.resources

object Colors {
    /**
     * Properties initialize top to bottom, so a member such as foreground must stay below white,
     * which it reads. The WithAlpha functions read no properties and can be called from any
     * initializer.
     */
    val black = blackWithAlpha(1.0)
    val lightGray = Color(0xf2, 0xf2, 0xf2)
    val gray = Color(0x55, 0x55, 0x55)
    val charcoal = Color(0x30, 0x30, 0x30)
    val gunmetal = Color(0x3d, 0x3d, 0x3d)
    val white = whiteWithAlpha(1.0)
    val brown = Color(0x1c, 0x08, 0x02, 0.25)
    val azure = Color(0x2f, 0x7d, 0xc8)
    val facebook = Color(0x42, 0x67, 0xb2)
    val navy = Color(0x1e, 0x3b, 0x58)
    val blue = blueWithAlpha(1.0)
    /**
     * Here alpha 0.3 scales to 76.5, which rounds to 77.
     */
    val barelyVisibleGray = Color(0xee, 0xee, 0xee, alpha = 0.3)
    val darkGray = Color(0x1d, 0x1d, 0x1d)
    val facebookButtonTransparent = Color(0x0f, 0x0f, 0x0f, 0.9)
    val facebookButtonOpaque = Color(0x33, 0x2c, 0x25, 0.8)
    val translucentWhite = Color(0xff, 0xff, 0xff, alpha = 0.25)
    val skyBlue = Color(99, 183, 255)
    val buttonCover = Color(0x5a, 0x5a, 0x5a, 0.75)
    val transparentWhite = Color(0xff, 0xff, 0xff, 0.0)
    val transparentBlack = Color(0, 0, 0, 0.0)


    fun blackWithAlpha(alpha: Double) = Color(0, 0, 0, alpha)
    /**
     * Only this builder clamps alpha to 0.0–1.0; the others pass it straight to Color.
     */
    fun skyBlueWithAlpha(alpha: Double) = Color(0, 128, 255, alpha.coerceIn(0.0, 1.0))
    fun blueWithAlpha(alpha: Double) = Color(38, 134, 216, alpha)
    fun lightGrayWithAlpha(alpha: Double) = Color(242, 242, 242, alpha)
    fun whiteWithAlpha(alpha: Double) = Color(0xff, 0xff, 0xff, alpha)
    fun darkGrayWithAlpha(alpha: Double) = Color(0x1d, 0x1d, 0x1d, alpha)

    // Theme: light text and foreground on the dark screens, blue for primary buttons.
    val foreground = white
    val textColor = white
    val inputBackground = whiteWithAlpha(0.1)
    fun foregroundWithAlpha(alpha: Double) = whiteWithAlpha(alpha)
    fun textPrimary(alpha: Double = 1.0) = whiteWithAlpha(alpha)
    fun text(alpha: Double) = whiteWithAlpha(alpha)
    /** Text on a selected (light) row. */
    fun darkText(alpha: Double) = darkGrayWithAlpha(alpha)
    fun selectorSelected() = darkGray
    fun primary() = blue
    fun separatorWithAlpha(alpha: Double) = lightGrayWithAlpha(alpha)
}
