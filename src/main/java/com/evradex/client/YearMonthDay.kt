package com.evradex.client

import java.util.Date

/**
 * A calendar day in local time; month is 0-based. A day outside the month (0 or below, or past its
 * end) counts on into the month before or after when a weekday is worked out.
 */
data class YearMonthDay(val year: Int, val month: Int, val day: Int) {
    constructor(yearMonth: YearMonth, day: Int) : this(yearMonth.year, yearMonth.month, day)

    /** The day's column in a week that starts on firstDayOfWeek, from 0. */
    internal fun dayOfWeekIndex(firstDayOfWeek: FirstDayOfWeek): Int = CalendarHelper.weekdayColumn(this, firstDayOfWeek)

    /** The narrow weekday name in the device locale, e.g. "M". */
    fun weekdayName(): String = CalendarHelper.shortWeekdayName(this)

    companion object {
        fun fromDate(date: Date): YearMonthDay = CalendarHelper.dayFromMillis(date.time)

        fun today(): YearMonthDay = CalendarHelper.today()
    }
}
