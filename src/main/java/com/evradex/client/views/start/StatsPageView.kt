package com.evradex.client.views.start

import com.evradex.client.AbstractView
import com.evradex.client.View
import com.evradex.client.controllers.start.StatsPage
import com.evradex.client.layout.LayoutView
import com.evradex.client.layout._RelativeLayout
import com.evradex.client.layout.createRelativeLayout
import com.evradex.client.widget.CalendarView
import com.evradex.client.widget.Label

/** The stats page: its title and the month calendar of practices. */
class StatsPageView : AbstractView(), View {
    /** Assigned while root is built. */
    private lateinit var titleLabel: Label
    private lateinit var calendarView: CalendarView

    override val root: _RelativeLayout = createRelativeLayout {
        titleLabel = addLabel()
        addRelativeLayout(true) {
            val calendar = CalendarView(StatsPage::selectWeekStart, StatsPage::previousMonth, StatsPage::nextMonth) {
                StatsPage.activeYearMonth
            }
            LayoutView.prepare(calendar.root)
            view.addView(calendar.root)
            calendarView = calendar
        }
    }

    /** Re-reads the title, the month and the history. */
    fun refresh() {
        titleLabel.text = StatsPage.title
        calendarView.refreshView()
    }
}
