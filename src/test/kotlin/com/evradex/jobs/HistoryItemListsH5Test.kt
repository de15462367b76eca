/*
 * Opens a recorded practice's page, then its playlist and its workout list. It checks each
 * screen's type and that the songs and poses held by the history item are shown.
 */
package com.evradex.jobs

import com.evradex.Harness
import com.evradex.client.Strings
import com.evradex.client.controllers.HistoryItemViewController
import com.evradex.client.controllers.PlaylistViewController
import com.evradex.client.controllers.PoseListViewController
import com.evradex.client.singleton.HistoryUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1600dp")
class HistoryItemListsH5Test {
    @Test
    fun playlistAndWorkoutListShowWhatThatPracticePlayed() = Harness().use { h ->
        h.launch()
        h.openHistory()
        val item = HistoryUtil.getHistoryItems().single()
        h.click("10 min Beginner")

        h.click(Strings.playlist)
        assertTrue(h.top is PlaylistViewController)
        // distinct() keeps a repeated song from counting twice, and take(3) limits the check to
        // the first three titles.
        assertTrue(h.texts().containsAll(item.songs.map { it.title }.distinct().take(3)))
        // Back from the playlist must return to the practice page, not to the history list.
        h.activity.onBackPressed()
        h.settle()
        assertTrue(h.top is HistoryItemViewController)

        h.click(Strings.workouts())
        assertEquals(Strings.workouts(), (h.top as PoseListViewController).title)
        assertTrue(h.texts().containsAll(listOf("Arm circles", "Hamstring stretch")))
    }
}
