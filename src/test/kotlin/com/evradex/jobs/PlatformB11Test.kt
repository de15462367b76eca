/*
 * Starts a practice from the start screen, waits until it is playing, and checks that the window's
 * keep-screen-on flag is set. It then pauses playback and checks that the flag is cleared.
 */
package com.evradex.jobs

import android.view.WindowManager
import com.evradex.Harness
import com.evradex.client.controllers.playback.PlaybackViewController
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PlatformB11Test {
    /**
     * Reads the live window attributes on each call, so waitFor can poll it until the flag changes
     * either way.
     */
    private fun Harness.screenKeptOn() = activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON != 0

    @Test
    fun theScreenStaysOnOnlyWhileAPracticePlays() = Harness().use { h ->
        h.launch()
        h.waitFor("the start screen") { "Start Practice" in h.texts() }
        h.click("Start Practice")
        h.waitFor("the practice playing") { (h.top as? PlaybackViewController)?.isPlaying == true }
        h.waitFor("the screen kept on") { h.screenKeptOn() }

        (h.top as PlaybackViewController).pausePlayback()
        h.waitFor("the screen free to sleep") { !h.screenKeptOn() }
    }
}
