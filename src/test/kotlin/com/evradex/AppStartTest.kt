/*
 * Launches the app once through Harness against its local AppServer and checks a cold start: the
 * manifest is loaded, the stack holds only StartViewController, and "Start Practice" is among the
 * shown texts.
 */
package com.evradex

import com.evradex.client.controllers.start.StartViewController
import com.evradex.client.hasManifest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @Test
    fun coldLaunchFetchesTheManifestAndShowsTheStartScreen() = Harness().use { h ->
        h.launch()
        assertTrue(hasManifest)
        assertEquals(listOf(StartViewController), h.app.viewControllers)
        assertTrue("Start Practice" in h.texts())
    }
}
