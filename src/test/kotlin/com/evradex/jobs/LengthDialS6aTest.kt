/*
 * Launches the app and waits until the length options are 10, 20 and 30. It then finds the
 * circular dial in the view tree and touches its bottom edge, which must select 20. Starting the
 * practice must then give a sequence of about twenty minutes.
 */
package com.evradex.jobs

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.evradex.Harness
import com.evradex.client.SequenceSettings
import com.evradex.client.api.SettingSelectorType.LENGTH
import com.evradex.client.controllers.playback.PlaybackViewController
import com.evradex.client.widget.CircularLengthSelectorView
import com.evradex.server.Catalog
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** S6a: the dial offers the lengths the server allows for the settings, and a touch on it picks the practice's length. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp")
class LengthDialS6aTest {
    /**
     * Depth-first search that returns the view itself if it is the dial, otherwise the first dial
     * found among a group's children, or null if there is none.
     */
    private fun dial(v: View): CircularLengthSelectorView? =
        v as? CircularLengthSelectorView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { dial(g.getChildAt(it)) } }

    /**
     * Sends a down and then an up at the same point 10 ms apart, so the dial receives one complete
     * tap.
     */
    private fun touch(v: View, x: Float, y: Float) {
        val now = SystemClock.uptimeMillis()
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0))
        v.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0))
    }

    @Test
    fun aTouchOnTheDialPicksAnAllowedLengthThatThePracticeHas() = Harness().use { h ->
        h.launch()
        h.waitFor("the server's length options") { SequenceSettings.getOptions(LENGTH).map { it.id } == listOf(10, 20, 30) }
        val dial = dial(h.activity.window.decorView)!!
        // Before any touch, the resolved length is the catalog's beginner maximum.
        assertEquals(Catalog.BEGINNER_MAX_MINUTES, SequenceSettings.getResolvedOptionId(LENGTH))

        // Three beginner lengths around the circle: six o'clock lies in the second slice.
        touch(dial, dial.width / 2f, dial.height - 2f)
        h.settle()
        assertEquals(20, SequenceSettings.getSelectedOptionId(LENGTH))

        h.click("Start Practice")
        h.waitFor("the practice") { h.top is PlaybackViewController }
        // The total time must be 1200 s, give or take 60 s.
        assertEquals(20.0 * 60, (h.top as PlaybackViewController).sequence.totalTime.seconds, 60.0)
    }
}
