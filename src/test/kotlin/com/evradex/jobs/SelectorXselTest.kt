/*
 * Opens the playlist-type selector from the Pop row, taps Classical and then Skip, and waits for
 * the server to keep recordSongPlay calls for songs c1 and then c2. Leaving by back must keep the
 * resolved option at Catalog.POP. A second visit that taps Classical and then Select must return
 * straight to the start screen with the option now Catalog.CLASSICAL.
 */
package com.evradex.jobs

import com.evradex.Harness
import com.evradex.client.SequenceSettings
import com.evradex.client.Strings
import com.evradex.client.api.SettingSelectorType.PLAYLIST_TYPE
import com.evradex.client.controllers.SelectorViewController
import com.evradex.client.controllers.start.StartViewController
import com.evradex.client.manifest
import com.evradex.server.Catalog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** X-SEL: tapping a music option plays its sample (recorded as a song play), Skip plays its next one; back keeps the old choice, Select saves the new one. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1600dp")
class SelectorXselTest {
    @Test
    fun optionsPlayTheirSampleAndOnlySelectSavesTheChoice() = Harness().use { h ->
        h.launch()
        val user = h.server.users.byCred(manifest.cred)!!
        h.click("Show or hide practice settings")
        h.click("Pop")
        assertTrue(h.top is SelectorViewController)
        h.click("Classical")
        // The sample's play is seen only through the server's kept calls, so this polls until the
        // matching songId arrives.
        h.waitFor("the sample's song play") { user.kept.any { it.first == "recordSongPlay" && it.second["songId"] == "c1" } }
        h.click(Strings.skip())
        h.waitFor("the next sample's song play") { user.kept.any { it.first == "recordSongPlay" && it.second["songId"] == "c2" } }
        h.activity.onBackPressed()
        h.settle()
        // Pop is still the resolved option, which is why its row can be tapped by the same label
        // below to reopen the selector.
        assertEquals(Catalog.POP, SequenceSettings.getResolvedOptionId(PLAYLIST_TYPE))

        h.click("Pop")
        h.click("Classical")
        h.click(Strings.select())
        assertEquals(StartViewController, h.top)
        assertEquals(Catalog.CLASSICAL, SequenceSettings.getResolvedOptionId(PLAYLIST_TYPE))
    }
}
