/*
 * Builds one history entry through the harness's HTTP posts and sends the activity to the
 * background. It then delivers a history deep link carrying that entry's practice id as a new
 * intent. On resume, that practice's page must sit above the start screen, with the start screen
 * on its history page.
 */
package com.evradex.jobs

import android.content.Intent
import android.net.Uri
import com.evradex.Harness
import com.evradex.client.api.GenerateResponse
import com.evradex.client.api.HistoryResponse
import com.evradex.client.controllers.HistoryItemViewController
import com.evradex.client.controllers.start.HistoryPage
import com.evradex.client.controllers.start.StartViewController
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EntryE4Test {
    @Test
    fun aHistoryLinkOpenedWhileTheAppIsInTheBackgroundOpensThatPractice() = Harness().use { h ->
        h.launch()
        h.waitFor("the start screen") { "Start Practice" in h.texts() }
        // The settings JSON has the same shape recordPractice uses for minutes, here 20. The
        // returned sequence id ties the progress record to the history entry.
        val id = GenerateResponse.fromJson(h.post("generate", "settings" to """{"1":20}""")).sequence!!.sequenceId
        h.post("recordProgress", "sequenceId" to id, "sequenceStartTime" to "0.0", "sequenceEndTime" to "1200.0")
        h.post("message") // the survey this history brings is answered elsewhere
        val practiceId = HistoryResponse.fromJson(h.post("history")).items.single().practiceId
        h.idle()

        // The pause().stop() and restart().resume() calls follow an app that is left and reopened,
        // so the link arrives through onNewIntent rather than through a fresh launch.
        h.controller.pause().stop()
        h.controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("barre://open?action=history&practiceId=$practiceId")))
        h.controller.restart().resume()
        h.waitFor("the practice's page") { (h.top as? HistoryItemViewController)?.item?.practiceId == practiceId }
        // Comparing classes checks for exactly two screens: the link neither replaces the start
        // screen nor stacks a second one.
        assertEquals(listOf(StartViewController::class, HistoryItemViewController::class), h.app.viewControllers.map { it::class })
        assertEquals(HistoryPage, StartViewController.currentPage)
    }
}
