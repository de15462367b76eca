package com.evradex.client.controllers.start

import com.evradex.client.CalendarHelper
import com.evradex.client.FirstDayOfWeek
import com.evradex.client.StatsUtil
import com.evradex.client.YearMonth
import com.evradex.client.controllers.SelectorViewController
import com.evradex.client.manifest
import com.evradex.client.singleton.App
import com.evradex.client.singleton.Key
import com.evradex.client.singleton.UserPrefs
import com.evradex.client.views.start.StatsPageView

/** The calendar of past practices, one month at a time. */
object StatsPage : Page {
    /** Declared before view: the calendar reads it while the view is built. */
    var activeYearMonth: YearMonth = CalendarHelper.today().let { YearMonth(it.year, it.month) }
        private set

    override val view = StatsPageView()

    override val title: String
        get() = manifest.statsPageTitle

    override fun isEnabled() = manifest.displayStatsPage

    override fun refresh() {
        view.refresh()
    }

    fun previousMonth() = showMonth(-1)

    fun nextMonth() = showMonth(1)

    /** Moves the calendar by a number of months; the month index is 0-based. */
    private fun showMonth(offset: Int) {
        val index = activeYearMonth.year * 12 + activeYearMonth.month + offset
        activeYearMonth = YearMonth(Math.floorDiv(index, 12), Math.floorMod(index, 12))
        refresh()
    }

    fun selectWeekStart() {
        App.pushViewController(
            SelectorViewController(
                options = FirstDayOfWeek.selectorOptions,
                onChanged = { id ->
                    UserPrefs.setInt(Key.WeekStart, id)
                    refresh()
                },
                initialSelectedId = StatsUtil.weekStart().id,
            ),
        )
    }
}
