/*
 * Drives the stats page calendar after one practice. Today's cell is clickable, and the month
 * arrows move away and back. Choosing Monday as the week start saves the preference and reorders
 * the weekday header. Clicking today's cell opens the history item of that practice.
 */
package com.evradex.jobs

import android.view.ViewGroup
import android.widget.GridLayout
import android.widget.TextView
import com.evradex.Harness
import com.evradex.client.CalendarHelper
import com.evradex.client.Strings
import com.evradex.client.controllers.HistoryItemViewController
import com.evradex.client.controllers.SelectorViewController
import com.evradex.client.controllers.start.StatsPage
import com.evradex.client.singleton.HistoryUtil
import com.evradex.client.singleton.Key
import com.evradex.client.singleton.UserPrefs
import com.evradex.client.widget.ImageButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1600dp")
class StatsPageS7Test {
    @Test
    fun calendarMarksPracticeDaysMovesMonthsAndWeekStartAndOpensTheDay() = Harness().use { h ->
        h.launch()
        // Only the first component of what openHistory returns is used: the id that is later
        // compared with the opened history item.
        val (id) = h.openHistory()
        h.swipeTo(StatsPage)
        val root = StatsPage.view.root
        // These are the page's three ImageButtons, taken in view order.
        val (previous, next, weekStart) = h.views(ImageButton::class.java, root)
        // This finds the parent of the text showing today's day number; the click listener checked
        // below sits on its first child.
        fun dayCell() = h.find("${CalendarHelper.today().day}", root)!!.parent as ViewGroup
        // This reads the first label in the first row of the calendar's only GridLayout, before
        // and after the week start changes.
        fun firstWeekday() = ((h.views(GridLayout::class.java, root).single().getChildAt(0) as ViewGroup).getChildAt(0) as TextView).text
        val month = StatsPage.activeYearMonth.title()
        assertTrue(month in h.texts(root))
        assertTrue(dayCell().getChildAt(0).hasOnClickListeners())

        previous.performClick()
        h.settle()
        assertNotEquals(month, StatsPage.activeYearMonth.title())
        // The same day number one month earlier has no practice, so its cell has no click
        // listener.
        assertFalse(dayCell().getChildAt(0).hasOnClickListeners())
        next.performClick()
        h.settle()
        assertTrue(month in h.texts(root))

        val sunday = firstWeekday()
        weekStart.performClick()
        h.settle()
        assertTrue(h.top is SelectorViewController)
        h.click(Strings.monday)
        h.click(Strings.select())
        // Choosing Monday stores 1 under Key.WeekStart.
        assertEquals(1, UserPrefs.getInt(Key.WeekStart))
        assertNotEquals(sunday, firstWeekday())

        dayCell().getChildAt(0).performClick()
        h.settle()
        assertEquals(id, (h.top as HistoryItemViewController).item.sequenceId)
        assertEquals(HistoryUtil.getHistoryItems().single(), (h.top as HistoryItemViewController).item)
    }
}
