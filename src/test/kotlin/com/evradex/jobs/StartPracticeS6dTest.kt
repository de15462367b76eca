package com.evradex.jobs

import com.evradex.Harness
import com.evradex.client.SequenceSettings
import com.evradex.client.controllers.LoadingViewController
import com.evradex.client.controllers.playback.PlaybackViewController
import com.evradex.client.controllers.start.StartViewController
import com.evradex.client.singleton.App
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** S6d: Start in the drawer generates a practice from the page's settings, loads it and plays it. */
@RunWith(RobolectricTestRunner::class)
class StartPracticeS6dTest {
    @Test
    fun startGeneratesFromTheSettingsAndPlays() = Harness().use { h ->
        h.launch()
        h.click("Start Practice")
        h.waitFor("the practice to play") { h.top is PlaybackViewController }

        val playback = h.top as PlaybackViewController
        assertTrue(playback.isPlaying)
        val user = h.server.users.byCred(App.credentials())!!
        assertEquals(SequenceSettings.getRequestParams(), user.settings)
        assertEquals(listOf(playback.sequence.sequenceId), h.server.practices.sequences.keys.toList())
        // The loading screen stays below the practice, above the start screen.
        assertEquals(listOf(StartViewController::class, LoadingViewController::class, PlaybackViewController::class), h.app.viewControllers.map { it::class })
    }
}
