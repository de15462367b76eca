/*
 * Finishes one offline download, taps its row and checks that playback opens that sequence and
 * plays. After 10 s the elapsed time must be about 10 s, and after a pause the user's single
 * history entry must start at 0.
 */
package com.evradex.jobs

import com.evradex.Harness
import com.evradex.client.OfflinePractices
import com.evradex.client.controllers.playback.PlaybackViewController
import com.evradex.client.singleton.App
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** O4: tapping a downloaded practice plays its file from the start, and its progress is recorded as for any practice. */
@RunWith(RobolectricTestRunner::class)
class OfflinePlayO4Test {
    @Test
    fun aDownloadedPracticePlaysFromItsFile() = Harness().use { h ->
        h.launch()
        h.completeDownload(h.createOfflinePractice())
        val practice = OfflinePractices.getOfflinePractices().single()

        h.click(practice.primaryText)
        h.waitFor("the practice to play") { h.top is PlaybackViewController }
        val playback = h.top as PlaybackViewController
        assertEquals(practice.sequence.sequenceId, playback.sequence.sequenceId)
        assertTrue(playback.isPlaying)
        // Lets 10,000 ms pass so the elapsed time can be compared with it.
        h.settle(10_000)
        // The elapsed time must be 10 s, give or take 1 s.
        assertEquals(10.0, playback.elapsedTime().seconds, 1.0)
        playback.pause()
        val user = h.server.users.byCred(App.credentials())!!
        h.waitFor("the progress to be recorded") { user.history.any { it.sequenceId == practice.sequence.sequenceId } }
        // single fails if more than one history entry was recorded, and a start of 0.0 means
        // playback began at the start of the file.
        assertEquals(0.0, user.history.single().start, 0.0)
    }
}
