/*
 * Starts a recorded practice again from its history page and checks that playback uses the
 * sequence id that was recorded.
 */
package com.evradex.jobs

import com.evradex.Harness
import com.evradex.client.controllers.playback.PlaybackViewController
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1600dp")
class HistoryItemStartAgainH1Test {
    @Test
    fun startPracticeAgainPlaysTheSameSequence() = Harness().use { h ->
        h.launch()
        val (id) = h.openHistory()
        h.click("10 min Beginner")
        h.click("Start Practice")
        h.waitFor("playback") { h.top is PlaybackViewController }
        assertEquals(id, (h.top as PlaybackViewController).sequence.sequenceId)
    }
}
