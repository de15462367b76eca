/*
 * Changes the user's history on the server through routes the app does not call, then runs a pause
 * and resume and waits for the app's items and list to follow. Finally it plays a practice, closes
 * it, and checks that its row appears on the history page.
 */
package com.evradex.jobs

import android.app.Instrumentation
import com.evradex.Harness
import com.evradex.client.Strings
import com.evradex.client.controllers.playback.PlaybackViewController
import com.evradex.client.controllers.start.HistoryPage
import com.evradex.client.controllers.start.NewPracticePage
import com.evradex.client.manifest
import com.evradex.client.singleton.HistoryUtil
import com.evradex.server.Call
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** B3: the start screen syncs the history on every resume and after a practice; what another device removed goes, what it renamed shows. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1600dp")
class HistorySyncB3Test {
    @Test
    fun resumingTheAppOrFinishingAPracticeSyncsHistory() = Harness().use { h ->
        h.launch()
        val (ten, twenty) = h.openHistory(2)
        val user = h.server.users.byCred(manifest.cred)!!
        // Runs a server route as the app's user by adding the current credential to the given
        // fields.
        val route = { name: String, fields: Map<String, String> -> h.server.practices.routes.getValue(name)(Call(h.server, fields + ("cred" to manifest.cred!!))) }
        // Calls onPause and then onResume through Instrumentation, driving only those activity
        // callbacks without stopping the activity.
        fun resume() = Instrumentation().run {
            callActivityOnPause(h.activity)
            callActivityOnResume(h.activity)
        }
        // Deletion needs the practice id, so the record is found among the user's history by its
        // sequence id.
        route("deleteHistoryItem", mapOf("practiceId" to user.history.single { it.sequenceId == ten }.practiceId))
        route("renameHistorySequence", mapOf("sequenceId" to twenty, "name" to "Evening barre"))

        resume()
        h.waitFor("the synced history") { HistoryUtil.getHistoryItems().size == 1 }
        // The remaining item must be the 20-minute practice, which the list should show as
        // "Evening barre".
        assertEquals(twenty, HistoryUtil.getHistoryItems().single().sequenceId)
        h.waitFor("the synced list") { "Evening barre" in h.texts() && "10 min Beginner" !in h.texts() }

        route("deleteAllHistory", emptyMap())
        resume()
        h.waitFor("the empty history") { HistoryUtil.getHistoryItems().isEmpty() }
        h.waitFor("the empty message") { Strings.noHistoryMessage() in h.texts() }

        // A practice played here shows as soon as Done leads back, with no resume.
        h.swipeTo(NewPracticePage)
        h.click("Start Practice")
        h.waitFor("the practice") { h.top is PlaybackViewController }
        h.settle(20_000)
        (h.top as PlaybackViewController).onCloseClicked()
        h.settle()
        h.click("Done")
        h.swipeTo(HistoryPage)
        h.waitFor("the practice's row") { "30 min Beginner" in h.texts() }
    }
}
