/*
 * Checks the calendar types: months count from 0, so YearMonth(2024, 1) is February; day counts
 * follow leap years; weekday columns shift with the first day of the week; and a timestamp maps to
 * its local day.
 */
package com.evradex.client

import com.evradex.fromMillis
import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Test

class CalendarDayTest {
    @Test
    fun monthsCountTheirDaysWithLeapYears() {
        assertEquals(29, YearMonth(2024, 1).dayCount())
        assertEquals(28, YearMonth(2023, 1).dayCount())
        assertEquals(31, YearMonth(2023, 11).dayCount())
    }

    @Test
    fun weekdayColumnFollowsTheWeekStart() {
        // 1 January 2024 was a Monday, 7 January a Sunday.
        val monday = YearMonthDay(YearMonth(2024, 0), 1)
        val sunday = YearMonthDay(2024, 0, 7)
        assertEquals(1, monday.dayOfWeekIndex(FirstDayOfWeek.SUNDAY))
        assertEquals(0, monday.dayOfWeekIndex(FirstDayOfWeek.MONDAY))
        assertEquals(0, sunday.dayOfWeekIndex(FirstDayOfWeek.SUNDAY))
        assertEquals(6, sunday.dayOfWeekIndex(FirstDayOfWeek.MONDAY))
        // Day 0 of March 2024 is 29 February, a Thursday.
        assertEquals(4, YearMonthDay(YearMonth(2024, 2), 0).dayOfWeekIndex(FirstDayOfWeek.SUNDAY))
    }

    @Test
    fun aTimestampFallsOnItsLocalDay() {
        // clear() zeroes every field first, so the moment is exactly noon in the default time
        // zone, and the same calendar day is expected back.
        val noon = Calendar.getInstance().apply { clear(); set(2024, Calendar.MARCH, 15, 12, 0) }
        val timestamp = fromMillis(noon.timeInMillis)
        assertEquals(YearMonthDay(2024, 2, 15), YearMonthDay.fromDate(timestamp.toDate()))
    }
}
