package com.evradex.jobs

import com.evradex.Harness
import com.evradex.client.controllers.LoadingViewController
import com.evradex.client.controllers.start.StartViewController
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** L1: the loading screen shows its first message while the practice is made; back leaves it for the start screen, and the practice that arrives later is not played. */
@RunWith(RobolectricTestRunner::class)
class LoadingL1Test {
    @Test
    fun backWhileLoadingDropsThePractice() = Harness().use { h ->
        h.launch()
        h.click("Start Practice", null)
        assertTrue(h.top is LoadingViewController)
        assertTrue(h.find("Choosing your exercises") != null)
        // Shown again before the practice arrives, as when a screen above it closes: it is still asked for once.
        h.top.onReturn()

        h.activity.onBackPressed()
        h.waitFor("the practice to be made") { h.server.practices.sequences.isNotEmpty() }
        h.settle(3000)
        assertEquals(listOf(StartViewController), h.app.viewControllers)
        h.idle()
        assertEquals(1, h.server.practices.sequences.size)
    }
}
