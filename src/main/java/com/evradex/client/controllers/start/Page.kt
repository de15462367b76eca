package com.evradex.client.controllers.start

import com.evradex.client.AbstractView
import com.evradex.client.singleton.Logger

/** One tab of the start screen. Pages are objects, compared by identity in StartViewController. */
interface Page {
    val view: AbstractView

    val title: String

    /** Whether the page has a tab; StartViewController shows only the enabled pages. */
    fun isEnabled(): Boolean

    /** Re-reads the page's data into its view; by default what the page does when it is shown. */
    fun refresh() = onShow()

    /** Redraws the page from the manifest (MenuPage). */
    fun onShow() {}

    fun onLeave() {}

    /** True while the page covers the tab bar (e.g. an open drawer); back is then ignored. */
    fun isTabBarHidden(): Boolean = false

    fun logInfo(name: String) = Logger.log(name)

    fun onEvent(name: String, params: Map<String, Any?>) = Logger.logEvent(name, params)
}
