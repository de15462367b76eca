/*
 * Launches the app and reads the "App" log tag for analytics events: one when the start screen
 * appears, one when the menu opens, and one when the membership screen is reached from the menu.
 */
package com.evradex.jobs

import com.evradex.Harness
import com.evradex.client.controllers.PurchaseViewController
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class AnalyticsB4Test {
    /**
     * Keeps only the message text of each "App" log entry, in log order, so checks can match a
     * whole string or a prefix.
     */
    private fun events() = ShadowLog.getLogsForTag("App").map { it.msg }

    @Test
    fun theStartAndEachScreenShownAreLoggedAsEvents() = Harness().use { h ->
        h.launch()
        h.waitFor("the start screen") { "Start Practice" in h.texts() }
        assertTrue(events().any { it.startsWith("initial_manifest_fetched") })
        assertTrue("screen_view {screen_name=StartViewController}" in events())

        h.openMenu()
        assertTrue(events().any { it.startsWith("go_to_start_page") && "Menu" in it })
        h.click("Become a member")
        h.waitFor("the membership screen") { h.top is PurchaseViewController }
        h.settle()
        assertTrue("screen_view {screen_name=PurchaseViewController}" in events())
    }
}
