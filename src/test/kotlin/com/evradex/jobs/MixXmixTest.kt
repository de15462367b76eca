/*
 * Chooses the Custom mix focus, opens the mix editor and taps the Lower body preset. Groups 11, 12
 * and 13 must then hold 0, 70 and 30, both in the saved preferences and in the user's settings on
 * the server. Finish must return to the start screen.
 */
package com.evradex.jobs

import com.evradex.Harness
import com.evradex.client.Strings
import com.evradex.client.controllers.MixViewController
import com.evradex.client.controllers.start.StartViewController
import com.evradex.client.manifest
import com.evradex.client.singleton.Key
import com.evradex.client.singleton.UserPrefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** X-MIX: a custom focus opens the mix editor; a preset sets the group amounts, which the server gets with the settings. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1600dp")
class MixXmixTest {
    @Test
    fun presetSetsTheGroupAmountsAndFinishReturns() = Harness().use { h ->
        h.launch()
        val user = h.server.users.byCred(manifest.cred)!!
        h.click("Show or hide practice settings")
        h.click("Full body")
        h.click("Custom mix")
        h.click(Strings.select())
        h.click("Mix")
        assertTrue(h.top is MixViewController)

        h.click("Lower body")
        // Checked in local preferences right after the tap; the server's copy is waited for below.
        assertEquals(listOf(0, 70, 30), listOf(11, 12, 13).map { UserPrefs.getInt(Key.MixGroupAmount(it)) })
        h.waitFor("the mix on the server") { user.settings[11] == 0 && user.settings[12] == 70 && user.settings[13] == 30 }
        h.click(Strings.finishButton)
        assertEquals(StartViewController, h.top)
    }
}
