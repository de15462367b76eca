/*
 * Records two practices and marks the first as a favorite through the server's route directly,
 * then syncs the history. It filters the page to favorites, switches the filter back, and opens
 * the second practice.
 */
package com.evradex.jobs

import com.evradex.Harness
import com.evradex.client.Strings
import com.evradex.client.controllers.HistoryItemViewController
import com.evradex.client.singleton.HistoryUtil
import com.evradex.client.widget.TogglePill
import com.evradex.server.Call
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1600dp")
class HistoryPageS8Test {
    @Test
    fun historyListsPracticesFiltersFavoritesAndOpensAnItem() = Harness().use { h ->
        h.launch()
        val (ten, twenty) = h.openHistory(2)
        assertTrue(h.texts().containsAll(listOf("10 min Beginner", "20 min Beginner")))

        // Saved as a favorite elsewhere: the next sync brings it.
        val cred = com.evradex.client.manifest.cred!!
        // Calling the route with a Call bypasses the app, so only the next fetchHistory can bring
        // the favorite into HistoryUtil.
        h.server.practices.routes.getValue("updateHistorySequenceFavorited")(Call(h.server, mapOf("cred" to cred, "sequenceId" to ten, "favorited" to "true")))
        HistoryUtil.fetchHistory()
        h.waitFor("the favorite") { HistoryUtil.isSequenceFavorite(ten) }

        // With the toggle on, only favorites show, so only the 10-minute row remains.
        h.click(Strings.historyToggleOnTitle)
        assertTrue("10 min Beginner" in h.texts())
        assertFalse("20 min Beginner" in h.texts())

        // Clicking the pill's first child must make the 20-minute row reachable again, since the
        // next step clicks it.
        h.views(TogglePill::class.java).single().getChildAt(0).performClick()
        h.settle()
        h.click("20 min Beginner")
        assertEquals(twenty, (h.top as HistoryItemViewController).item.sequenceId)
        assertTrue("Start Practice" in h.texts())
    }
}
