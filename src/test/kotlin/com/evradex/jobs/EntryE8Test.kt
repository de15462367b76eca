/*
 * Stacks an alert over the membership screen, which sits over the start screen, then presses back
 * twice. Each press must remove only the top screen, and after the second the activity must still
 * run with no alert in the stack.
 */
package com.evradex.jobs

import com.evradex.Harness
import com.evradex.client.controllers.AlertViewController
import com.evradex.client.controllers.PurchaseViewController
import com.evradex.client.controllers.start.StartViewController
import com.evradex.client.singleton.App
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EntryE8Test {
    @Test
    fun backClosesTheTopScreenOnlyAndNeverTheActivity() = Harness().use { h ->
        h.launch()
        h.waitFor("the start screen") { "Start Practice" in h.texts() }
        h.openMenu()
        h.click("Become a member")
        h.waitFor("the membership screen") { h.top is PurchaseViewController }
        App.showAlert(message = "Over the membership screen")
        h.settle()

        // onBackPressed is called on the activity directly, so the app's own back handling runs,
        // not a key event.
        h.activity.onBackPressed()
        h.waitFor("the alert closed") { h.top is PurchaseViewController }
        h.activity.onBackPressed()
        h.waitFor("the start screen") { h.top == StartViewController }
        assertEquals(listOf(StartViewController), h.app.viewControllers)
        assertFalse(h.activity.isFinishing)
        assertEquals(emptyList<Any>(), h.app.viewControllers.filterIsInstance<AlertViewController>())
    }
}
