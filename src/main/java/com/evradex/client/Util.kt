package com.evradex.client

import android.os.Build
import com.evradex.client.singleton.activity

/**
 * Facts about the device that decide sizes and margins on the screens. Sizes are in dp.
 */
object Util {
    /** A tablet's shorter side is over 600 dp, as in the device type sent to the server. */
    val isTablet: Boolean
        get() = activity.resources.displayMetrics.let { minOf(it.widthPixels, it.heightPixels) / it.density > 600f }

    @JvmName("isTabletScreen")
    fun isTablet(): Boolean = isTablet

    fun isSmallScreen(): Boolean = activity.screenSmallerThanOptimal()

    /** Only an iPhone can be one. */
    val isShortIPhone: Boolean = false

    /** A display cutout already keeps the content out of the status bar's way. */
    val isEdgeToEdge: Boolean
        get() = Build.VERSION.SDK_INT >= 28 && activity.window.decorView.rootWindowInsets?.displayCutout != null

    val isAmazon: Boolean
        get() = activity.isAmazonBuild

    /** The screens lay out under the status bar, so content that must clear it adds this. */
    fun statusBarHeight(): Double = systemDimensionDp("status_bar_height")

    fun topInset(): Double = statusBarHeight()

    /** The status bar and the navigation bar together. */
    fun systemBarHeight(): Int = Math.round(statusBarHeight() + systemDimensionDp("navigation_bar_height")).toInt()

    private fun systemDimensionDp(name: String): Double {
        val resources = activity.resources
        val id = resources.getIdentifier(name, "dimen", "android")
        return if (id == 0) 0.0 else resources.getDimensionPixelSize(id) / resources.displayMetrics.density.toDouble()
    }
}
