/*
 * Recreates the activity once the start screen shows. Checks that the app object keeps the same
 * layout and attaches it to the new window, and that its screen stack is unchanged.
 */
package com.evradex.jobs

import com.evradex.Harness
import com.evradex.client.controllers.start.StartViewController
import com.evradex.client.singleton.activity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppE1Test {
    @Test
    fun theApplicationKeepsItsScreensWhenTheActivityIsRecreated() = Harness().use { h ->
        h.launch()
        h.waitFor("the start screen") { "Start Practice" in h.texts() }
        val layout = h.app.appLayout!!
        h.idle()

        h.controller.recreate()
        // recreate() yields a new activity instance, so h.activity must be read again from the
        // controller before the assertSame checks compare against it.
        h.activity = h.controller.get()
        h.idle()
        assertSame(h.activity, activity)
        assertSame(layout, h.app.appLayout)
        assertSame(h.activity.window.decorView, layout.rootView)
        // The start screen is neither pushed again nor lost.
        assertEquals(listOf(StartViewController), h.app.viewControllers)
        assertEquals(true, "Start Practice" in h.texts())
    }
}
