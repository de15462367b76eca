/*
 * Records two practices and opens the 10-minute one. It cancels the removal, then confirms it, and
 * checks the server's history count and the return to the start screen. Only the 20-minute
 * practice may remain in the app's items and on screen.
 */
package com.evradex.jobs

import com.evradex.Harness
import com.evradex.client.Strings
import com.evradex.client.controllers.HistoryItemViewController
import com.evradex.client.controllers.start.StartViewController
import com.evradex.client.singleton.HistoryUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1600dp")
class HistoryItemRemoveH7Test {
    @Test
    fun removeAsksThenDeletesOnTheServerAndLeavesTheItem() = Harness().use { h ->
        h.launch()
        // openHistory(2) records practices of 10 and 20 minutes (10 × 1 and 10 × 2), which gives
        // the rows "10 min Beginner" and "20 min Beginner".
        h.openHistory(2)
        val user = h.server.users.byCred(com.evradex.client.manifest.cred)!!
        h.click("10 min Beginner")

        h.click(Strings.removeFromHistory)
        h.click(Strings.cancel)
        assertTrue(h.top is HistoryItemViewController)
        // Cancel must leave both records on the server.
        assertEquals(2, user.history.size)

        h.click(Strings.removeFromHistory)
        h.click(Strings.confirm())
        h.waitFor("the deletion on the server") { user.history.size == 1 }
        assertEquals(StartViewController, h.top)
        assertEquals(listOf("20 min Beginner"), HistoryUtil.getHistoryItems().map { it.primaryText })
        h.waitFor("the list without the removed practice") { "20 min Beginner" in h.texts() && "10 min Beginner" !in h.texts() }
    }
}
