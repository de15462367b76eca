package com.evradex.client.singleton

import android.app.Activity
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.os.Bundle
import com.evradex.client.ViewController
import com.evradex.client.controllers.YearlyMonthlyPricePair
import com.evradex.client.resources.MobileImages

/**
 * The activity the app runs in, as the shared code sees it (AppActivity on Android).
 */
abstract class AbstractActivity : Activity() {
    abstract val isAmazonBuild: Boolean

    /** True while the activity is neither finishing nor destroyed; posted work runs only then. */
    abstract fun isAlive(): Boolean

    abstract val googleClientId: String
    abstract val images: MobileImages

    /** The AppType name of this build. */
    abstract val buildName: String
    abstract val version: String
    abstract val initialCacheVersion: Int

    abstract fun getPrices(productId: String, onSuccess: (YearlyMonthlyPricePair) -> Unit, onError: (Exception) -> Unit)
    abstract fun getPurchases(type: String): List<String>
    abstract fun getPurchaseIntent(sku: String): Bundle

    /** Screen size in dp. */
    abstract fun getScreenHeightDp(): Int
    abstract fun getScreenWidthDp(): Int

    abstract fun getViewController(name: String): ViewController?
    abstract fun getViewControllers(): MutableList<ViewController>
    abstract fun screenSmallerThanOptimal(): Boolean
    abstract fun popViewController(callback: () -> Unit = {})
    abstract fun unwindTo(name: String, callback: () -> Unit)
    abstract fun pushViewController(vc: ViewController)
    abstract fun isOnMeteredConnection(): Boolean
    abstract fun getMainIntent(): Intent
    abstract fun updateFullscreen()

    var isInForeground = false
        private set

    fun hasViewControllers() = getViewControllers().isNotEmpty()

    fun isDebug() = applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0

    fun versionCode(): Int = packageManager.getPackageInfo(packageName, 0).versionCode

    /** Screen width in pixels. */
    fun width(): Int = resources.displayMetrics.widthPixels

    override fun onResume() {
        super.onResume()
        isInForeground = true
    }

    override fun onPause() {
        super.onPause()
        isInForeground = false
    }
}
