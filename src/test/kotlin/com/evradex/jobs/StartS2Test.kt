/*
 * After the start screen shows, sets a required-update message on the test server and pauses and
 * resumes the activity until App.hasUpdate reports it. The notice is not checked at once. The test
 * first opens the membership screen from the last start page and goes back. Only then does it
 * expect the update alert stacked directly on the start screen, and closing that alert must leave
 * the start screen on top.
 */
package com.evradex.jobs

import com.evradex.Harness
import com.evradex.client.Strings
import com.evradex.client.api.Message
import com.evradex.client.controllers.AlertViewController
import com.evradex.client.controllers.PurchaseViewController
import com.evradex.client.controllers.start.StartViewController
import com.evradex.client.singleton.App
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartS2Test {
    @Test
    fun anUpdateAnnouncedWhileRunningIsShownWhenTheStartScreenComesBackAndDoesNotBlock() = Harness().use { h ->
        h.launch()
        h.waitFor("the start screen") { "Start Practice" in h.texts() }
        h.server.requiredUpdateMessage = Message(id = "update", text = "Version 6 is out")
        // The pause and resume are what make the app fetch the manifest again and pick up the new
        // message.
        h.controller.pause().resume()
        h.waitFor("the refreshed manifest") { App.hasUpdate() }

        // Leaving the start screen and coming back to it shows the notice.
        StartViewController.view.scrollToPage(StartViewController.visiblePages.last())
        h.settle()
        h.click("Become a member")
        h.waitFor("the membership screen") { h.top is PurchaseViewController }
        h.activity.onBackPressed()
        h.waitFor("the update notice") { Strings.appUpdateMessage() in h.texts() }
        // Exactly two controllers: the purchase screen is gone and the alert sits directly on the
        // start screen.
        assertEquals(listOf(StartViewController::class, AlertViewController::class), h.app.viewControllers.map { it::class })

        // Closing it leaves the user on the start screen.
        h.click(Strings.close)
        h.waitFor("the start screen") { h.top == StartViewController }
    }
}
