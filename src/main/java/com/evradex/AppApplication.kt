package com.evradex

import android.widget.FrameLayout
import com.evradex.client.ViewController
import androidx.multidex.MultiDexApplication
import io.branch.referral.Branch

class AppApplication: MultiDexApplication() {
    override fun onCreate() {
        super.onCreate()
        // super.onCreate() runs before these two calls. They keep this order, and the second one
        // receives this instance.
        Branch.enableLogging()
        Branch.getAutoInstance(this)
    }

    var launched: Boolean = false
    /**
     * This field stays null until assigned elsewhere, so readers must handle null.
     */
    var appLayout: FrameLayout? = null
    val viewControllers = mutableListOf<ViewController>()

    /**
     * False only for the first start in this process. A recreated activity keeps the screens
     * already on the stack instead of showing the first screen again.
     */
    fun shouldAutoShowSequence(): Boolean = launched.also { launched = true }
}
