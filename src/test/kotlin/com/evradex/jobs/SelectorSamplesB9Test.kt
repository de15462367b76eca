/*
 * Opens the practice settings and taps the Claire row to reach the voice selector. It checks the
 * voice-actor sample manager's isPlaying flag after opening, after choosing Marc, and after going
 * back.
 */
package com.evradex.jobs

import com.evradex.Harness
import com.evradex.client.MediaSampleManager
import com.evradex.client.api.SettingSelectorType.VOICE_ACTOR
import com.evradex.client.controllers.SelectorViewController
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** B9: the voice selector plays the chosen voice's sample, plays the next one chosen, and stops when left. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1600dp")
class SelectorSamplesB9Test {
    @Test
    fun voiceSamplesPlayWhileChosenAndStopOnLeaving() = Harness().use { h ->
        h.launch()
        // getValue throws if no manager is registered for VOICE_ACTOR, which fails the test before
        // any tap.
        val voices = MediaSampleManager.managers.getValue(VOICE_ACTOR)
        h.click("Show or hide practice settings")
        h.click("Claire")
        assertTrue(h.top is SelectorViewController)
        assertTrue(voices.isPlaying)

        h.click("Marc")
        assertTrue(voices.isPlaying)
        h.activity.onBackPressed()
        h.settle()
        assertFalse(voices.isPlaying)
    }
}
