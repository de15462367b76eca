package com.evradex.jobs

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.evradex.Harness
import com.evradex.client.controllers.start.NewPracticePage
import com.evradex.client.controllers.start.StartViewController
import com.evradex.client.views.start.NewPracticePageView
import com.evradex.client.widget.SettingsDrawer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** S6b: the settings drawer opens by its toggle or a drag up, and closes by back, the scrim or a fling down. */
@RunWith(RobolectricTestRunner::class)
class SettingsDrawerS6bTest {
    private fun drawer(v: View): SettingsDrawer? =
        v as? SettingsDrawer ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { drawer(g.getChildAt(it)) } }

    /** A drag on the drawer from its bottom edge by [dy] px over [ms] milliseconds. */
    private fun drag(d: SettingsDrawer, fromY: Float, dy: Float, ms: Long) {
        val t = SystemClock.uptimeMillis()
        val x = d.width / 2f
        fun send(action: Int, at: Long, y: Float) = d.dispatchTouchEvent(MotionEvent.obtain(t, t + at, action, x, y, 0))
        send(MotionEvent.ACTION_DOWN, 0, fromY)
        for (i in 1..10) send(MotionEvent.ACTION_MOVE, ms * i / 10, fromY + dy * i / 10)
        send(MotionEvent.ACTION_UP, ms, fromY + dy)
    }

    @Test
    fun theDrawerOpensAndClosesByEachOfItsControls() = Harness().use { h ->
        h.launch()
        val open = { "Start Practice" !in h.texts() }

        h.click("Show or hide practice settings")
        assertTrue(open())
        // Asking the page whether it is open leaves it open.
        assertTrue((NewPracticePage.view as NewPracticePageView).isSettingsDrawerOpen())
        h.settle()
        assertTrue(open())
        // Back closes the open drawer and stays on the start screen.
        h.activity.onBackPressed()
        h.settle()
        assertFalse(open())
        assertEquals(listOf(StartViewController), h.app.viewControllers)

        h.click("Show or hide practice settings")
        h.click("Show or hide practice settings")
        assertFalse(open())

        val d = drawer(h.activity.window.decorView)!!
        drag(d, d.height - 5f, -d.height * 0.6f, 2000)
        h.settle()
        assertTrue(open())
        drag(d, d.height * 0.45f, d.height * 0.3f, 50)
        h.settle()
        assertFalse(open())
    }
}
