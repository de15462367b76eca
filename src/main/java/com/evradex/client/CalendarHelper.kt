/*
 * Builds date arithmetic and labels on java.util.Calendar in the default time zone and locale.
 * Every query makes a fresh Calendar through calendarForDay, which sets the week start and a date
 * whose month is 0-based. That matches the YearMonthDay values dayFromMillis produces, and month
 * queries use the first of the month.
 */
package com.evradex.client

import android.os.Build
import java.text.DateFormatSymbols
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

internal object CalendarHelper {
    fun monthTitle(yearMonth: YearMonth): String {
        val calendar = calendarForMonth(yearMonth, FirstDayOfWeek.SUNDAY)
        val nameFormatter = SimpleDateFormat("MMMM yyyy", Locale.getDefault())
        return nameFormatter.format(calendar.time)
    }

    fun today(): YearMonthDay {
        // Get current day in local time
        val now = Calendar.getInstance()
        return dayFromMillis(now.timeInMillis)
    }

    /**
     * Truncates to whole milliseconds, so 1.9999 seconds becomes 1999 ms.
     */
    fun dayFromSeconds(d: Double): YearMonthDay = dayFromMillis((d * 1000.0).toLong())

    fun dayFromMillis(timeInMillis: Long): YearMonthDay {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = timeInMillis
        return YearMonthDay(calendar[Calendar.YEAR], calendar[Calendar.MONTH], calendar[Calendar.DATE])
    }

    /**
     * Counts the rows of a month grid: a 31-day month starting on Saturday, with Sunday-first
     * weeks, spans six rows when the locale counts a one-day first week.
     */
    fun weeksInMonth(yearMonth: YearMonth, firstDayOfWeek: FirstDayOfWeek): Int {
        return calendarForMonth(
            yearMonth = yearMonth,
            firstDayOfWeek = firstDayOfWeek
        ).getActualMaximum(Calendar.WEEK_OF_MONTH)
    }

    fun daysInMonth(yearMonth: YearMonth): Int {
        return calendarForMonth(
            yearMonth = yearMonth,
            firstDayOfWeek = FirstDayOfWeek.SUNDAY
        ).getActualMaximum(Calendar.DAY_OF_MONTH)
    }

    fun weekOfMonth(day: YearMonthDay, firstDayOfWeek: FirstDayOfWeek): Int {
        return calendarForDay(
            day = day,
            firstDayOfWeek = firstDayOfWeek
        )[Calendar.WEEK_OF_MONTH]
    }

    fun weekdayColumn(day: YearMonthDay, firstDayOfWeek: FirstDayOfWeek): Int {
        // 1-based, starting Sunday
        val dayOfWeek = calendarForDay(
            day = day,
            firstDayOfWeek = FirstDayOfWeek.SUNDAY
        )[Calendar.DAY_OF_WEEK]
        // Turns Calendar's Sunday=1 to Saturday=7 into a 0-based column. For Monday-first weeks,
        // Monday 2 gives (2+5)%7 = 0 and Sunday 1 gives 6.
        return when (firstDayOfWeek) {
            FirstDayOfWeek.MONDAY -> {
                (dayOfWeek + 5) % 7
            }
            FirstDayOfWeek.SUNDAY -> {
                // dayOfWeek already starts with 1
                dayOfWeek - 1
            }
        }
    }

    fun shortWeekdayName(day: YearMonthDay): String {
        // Narrow names, usually one letter, are available from API 26; older devices use
        // abbreviated names from DateFormatSymbols, indexed by DAY_OF_WEEK values 1 to 7.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            calendarForDay(
                day = day,
                firstDayOfWeek = FirstDayOfWeek.SUNDAY
            ).getDisplayName(Calendar.DAY_OF_WEEK, Calendar.NARROW_FORMAT, Locale.getDefault())!!
        } else {
            java.text.DateFormatSymbols(Locale.getDefault()).let {
                it.shortWeekdays[calendarForDay(
                    day = day,
                    firstDayOfWeek = FirstDayOfWeek.SUNDAY
                )[Calendar.DAY_OF_WEEK]]
            }
        }
    }

    fun shortMonthName(yearMonth: YearMonth): String {
        val calendar = calendarForMonth(yearMonth, FirstDayOfWeek.SUNDAY)
        val nameFormatter = SimpleDateFormat("MMM", Locale.getDefault())
        return nameFormatter.format(calendar.time)
    }

    private fun calendarForMonth(yearMonth: YearMonth, firstDayOfWeek: FirstDayOfWeek): Calendar = calendarForDay(
        day = YearMonthDay(
            yearMonth = yearMonth,
            day = 1
        ),
        firstDayOfWeek = firstDayOfWeek
    )

    /**
     * The time of day stays at the current time, which the date-only callers ignore. A lenient
     * Calendar rolls an out-of-range day over, so day 32 of month 0 becomes February 1.
     */
    private fun calendarForDay(day: YearMonthDay, firstDayOfWeek: FirstDayOfWeek): Calendar {
        return Calendar.getInstance().also {
            it.firstDayOfWeek = when (firstDayOfWeek) {
                FirstDayOfWeek.MONDAY -> {
                    Calendar.MONDAY
                }
                FirstDayOfWeek.SUNDAY -> {
                    Calendar.SUNDAY
                }
            }
            // month is 0-indexed
            it.set(day.year, day.month, day.day)
        }
    }
}
