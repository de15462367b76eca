package com.evradex.client

/**
 * A calendar month; month is 0-based, so January is 0, as in java.util.Calendar.
 */
data class YearMonth(val year: Int, val month: Int) {
    /** The month's name and year in the device locale, e.g. "March 2024". */
    fun title(): String = CalendarHelper.monthTitle(this)

    fun dayCount(): Int = CalendarHelper.daysInMonth(this)
}
