/*
 * Checks that a practice left partway through is offered for resume when the start screen shows
 * again, here after the start survey is dismissed, and that Yes resumes that practice.
 */
package com.evradex.jobs

import com.evradex.Harness
import com.evradex.client.Strings
import com.evradex.client.api.GenerateResponse
import com.evradex.client.controllers.SelectorViewController
import com.evradex.client.controllers.playback.PlaybackViewController
import com.evradex.client.manifest
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartS4bTest {
    @Test
    fun anInterruptedPracticeIsOfferedWhenTheStartScreenShowsAgainAndYesResumesIt() = Harness().use { h ->
        h.launch()
        h.waitFor("the start screen") { "Start Practice" in h.texts() }
        h.idle()
        // A 20-minute practice stopped after 5 minutes.
        val id = GenerateResponse.fromJson(h.post("generate", "settings" to """{"1":20}""")).sequence!!.sequenceId
        // Only 300 of the 1200 seconds are recorded, so the practice stays unfinished.
        h.post("recordProgress", "sequenceId" to id, "sequenceStartTime" to "0.0", "sequenceEndTime" to "300.0")
        // Pausing and resuming the activity makes the app fetch the manifest again; the next wait
        // checks that it now names this practice to resume.
        h.controller.pause().resume()
        h.waitFor("the refreshed manifest") { manifest.sequenceIdToResume == id }

        // The start message (a survey) comes first; leaving it shows the start screen again, which offers the practice.
        h.waitFor("the survey") { h.top is SelectorViewController }
        // Backing out of the survey returns to the start screen, which is where the resume prompt
        // is expected.
        h.activity.onBackPressed()
        h.waitFor("the resume prompt") { Strings.resumePracticeMessage() in h.texts() }
        h.click(Strings.yesLabel())
        h.waitFor("the practice playing again") { (h.top as? PlaybackViewController)?.sequence?.sequenceId == id }
    }
}
