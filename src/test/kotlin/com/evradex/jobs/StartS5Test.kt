package com.evradex.jobs

import com.evradex.Harness
import com.evradex.client.SequenceSettings
import com.evradex.client.Strings
import com.evradex.client.api.GenerateResponse
import com.evradex.client.api.SettingSelectorType
import com.evradex.client.controllers.PurchaseViewController
import com.evradex.client.controllers.start.StartViewController
import com.evradex.client.singleton.App
import com.evradex.server.Catalog
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartS5Test {
    @Test
    fun theStartMessageAsksTheSurveyKeepsTheAnswerThenNudgesToMembership() = Harness().use { h ->
        h.launch()
        h.waitFor("the start screen") { "Start Practice" in h.texts() }
        h.idle()
        val user = h.server.users.byCred(App.credentials())!!
        // After a first finished practice the server has a survey for the next start.
        val id = GenerateResponse.fromJson(h.post("generate", "settings" to """{"1":20}""")).sequence!!.sequenceId
        h.post("recordProgress", "sequenceId" to id, "sequenceStartTime" to "0.0", "sequenceEndTime" to "1200.0")
        h.controller.pause().resume()
        h.waitFor("the survey") { "How often do you want to practise?" in h.texts() }
        h.click("Every day")
        h.click(Strings.select())
        h.waitFor("the answer on the server") { user.kept.any { (route, fields) -> route == "recordSurveyAnswer" && fields["answerId"] == "3" } }
        h.waitFor("the start screen") { h.top == StartViewController }

        // Settings that need a membership make the next start message a purchase nudge.
        SequenceSettings.setOption(SettingSelectorType.LEVEL, Catalog.ADVANCED)
        h.waitFor("the settings on the server") { user.settings[Catalog.LEVEL_NODE] == Catalog.ADVANCED }
        h.controller.pause().resume()
        h.waitFor("the membership screen") { h.top is PurchaseViewController }
        // Backing out leaves the start screen on top: the nudge comes once for these settings.
        h.activity.onBackPressed()
        h.idle()
        h.settle(3000)
        assertEquals(StartViewController, h.top)
        assertEquals(1, h.app.viewControllers.size)
    }
}
