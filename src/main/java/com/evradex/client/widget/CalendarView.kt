/*
 * Draws a month calendar card with a header and a day grid. The header holds the month title,
 * previous and next arrows, and a week-start button, each wired to a constructor callback. The
 * grid has seven columns and one cell per day. The shown month is read through getActiveYearMonth
 * every time it is used, so callers update their own month state and then call refreshView.
 * refreshView clears the grid and rebuilds everything. It fills a day's background and makes it
 * clickable when history items exist for that date. It also marks today and days with several
 * workouts.
 */
package com.evradex.client.widget

import android.os.Build
import android.view.Gravity
import android.widget.GridLayout
import com.evradex.client.AbstractView
import com.evradex.client.CalendarHelper
import com.evradex.client.StatsUtil
import com.evradex.client.Util
import com.evradex.client.YearMonth
import com.evradex.client.YearMonthDay
import com.evradex.client.controllers.HistoryItemViewController
import com.evradex.client.layout.*
import com.evradex.client.resources.Color
import com.evradex.client.resources.Colors
import com.evradex.client.resources.FontWeight
import com.evradex.client.resources.Images
import com.evradex.client.singleton.App
import com.evradex.client.singleton.HistoryUtil
import com.evradex.client.singleton.Logger
import com.evradex.client.singleton.activity
import com.evradex.client.views.start.StatsPageViewConstants
import org.jetbrains.anko.backgroundDrawable

class CalendarView(
    selectWeekStart: () -> Unit,
    decrementMonth: () -> Unit,
    incrementMonth: () -> Unit,
    private val getActiveYearMonth: () -> YearMonth
) : AbstractView() {
    /**
     * Each access calls the supplier again, so every read reflects the caller's current month
     * rather than a cached value.
     */
    private val activeYearMonth get() = getActiveYearMonth()

    companion object {
        // Cells are narrower and shorter on small screens. The rounded day background reuses
        // cellWidth for both sides, so it stays square.
        private val cellWidth = if (Util.isSmallScreen()) 32 else 38
        private val cellHeight = if (Util.isSmallScreen()) 38 else 46
        private val dayFontSize = 14

        private fun titleFontSize() = if (Util.isSmallScreen()) 16 else 18
    }

    private lateinit var monthLabel: Label
    private lateinit var gridLayout: _GridLayout

    /**
     * Property initializers run in declaration order, so this builder assigns monthLabel and
     * gridLayout before the init block below uses them.
     */
    override val root: _RelativeLayout = createRelativeLayout {
        padding(8)

        val cornerRadius = 10
        clipCorners(cornerRadius)
        elevation(12)
        view.backgroundDrawable = roundedBackground(cornerRadius, Colors.lightGrayWithAlpha(0.15))

        // The arrow row is pinned to the top right, and the title and week-start frames align
        // their top and bottom edges to it.
        val innerContents = horizontalLayout {
            alignParentTop()
            alignParentRight()

            val previousImage = Images.leftArrow
            val previousButton = ImageButton()
            LayoutView.prepare(previousButton)
            view.addView(previousButton)
            LayoutView<_LinearLayout, ImageButton>(previousButton).apply {
                size(previousImage.width, previousImage.height)
                onClick(decrementMonth)
                view.setImage(previousImage)
            }

            val nextImage = Images.rightArrow
            val nextButton = ImageButton()
            LayoutView.prepare(nextButton)
            view.addView(nextButton)
            LayoutView<_LinearLayout, ImageButton>(nextButton).apply {
                size(nextImage.width, nextImage.height)
                onClick(incrementMonth)
                view.setImage(nextImage)
            }
        }

        // Aligning the frame to both edges of the arrow row gives the label the row's height, so
        // centre-vertical gravity lines the title up with the arrows.
        val labelFrame = _FrameLayout()
        LayoutView.prepare(labelFrame)
        view.addView(labelFrame)
        LayoutView<_RelativeLayout, _FrameLayout>(labelFrame).apply {
            alignTop(innerContents)
            alignBottom(innerContents)
            leftMargin(margin)
            monthLabel = label(size = titleFontSize(), weight = FontWeight.SEMIBOLD, color = Colors.white) {
                setGravity(Gravity.CENTER_VERTICAL)
                view.gravity = Gravity.CENTER_VERTICAL
            }
        }

        val weekStartFrame = _FrameLayout()
        LayoutView.prepare(weekStartFrame)
        view.addView(weekStartFrame)
        LayoutView<_RelativeLayout, _FrameLayout>(weekStartFrame).apply {
            alignTop(innerContents)
            alignBottom(innerContents)
            // The week-start button sits to the right of the title, separated by the shared
            // stats-page icon spacing.
            rightOf(labelFrame, StatsPageViewConstants.iconSpacing())

            val weekStartImage = Images.weekStartIcon
            val weekStartButton = ImageButton()
            LayoutView.prepare(weekStartButton)
            view.addView(weekStartButton)
            LayoutView<_FrameLayout, ImageButton>(weekStartButton).apply {
                size(weekStartImage.width, weekStartImage.height)
                onClick(selectWeekStart)
                view.setImage(weekStartImage)
                setGravity(Gravity.CENTER)
            }
        }

        val grid = _GridLayout()
        LayoutView.prepare(grid)
        view.addView(grid)
        LayoutView<_RelativeLayout, _GridLayout>(grid).apply {
            // The negative offset pulls the grid slightly up under the header row.
            below(innerContents, -6)
            wrapContent()
            // Seven columns, one per weekday. The row count depends on the month and is set in
            // refreshView.
            viewApply { columnCount = 7 }
        }
        gridLayout = grid
    }

    init {
        refreshView()
    }

    /**
     * Adds a cellWidth by cellHeight cell at the given row and column with centred alignment. The
     * block runs only after the grid parameters are set, so content added inside it lands in a
     * fully placed cell.
     */
    private fun LayoutView<*, _GridLayout>.cell(
        row: Int,
        column: Int,
        block: LayoutView<out GridLayout, out _RelativeLayout>.() -> Unit = {}
    ): _RelativeLayout {
        val cellLayout = _RelativeLayout()
        LayoutView.prepare(cellLayout)
        view.addView(cellLayout)
        val cellView = LayoutView<_GridLayout, _RelativeLayout>(cellLayout)
        cellView.size(cellWidth, cellHeight)
        val params = cellView.gridLayoutParams
        // Weighted grid specs are only available from API 21
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // A weight of 1 on both specs lets rows and columns share spare space evenly.
            params.rowSpec = GridLayout.spec(row, GridLayout.CENTER, 1.0f)
            params.columnSpec = GridLayout.spec(column, GridLayout.CENTER, 1.0f)
        } else {
            params.rowSpec = GridLayout.spec(row, GridLayout.CENTER)
            params.columnSpec = GridLayout.spec(column, GridLayout.CENTER)
        }
        cellView.block()
        return cellLayout
    }

    /**
     * RelativeLayout draws children in the order they are added. A background added before the day
     * label therefore sits underneath it. A click listener is set only when onClick is non-null.
     */
    private fun LayoutView<*, out _RelativeLayout>.addRoundedBackground(color: Color, onClick: (() -> Unit)?): _RelativeLayout {
        val background = _RelativeLayout()
        LayoutView.prepare(background)
        view.addView(background)
        val backgroundView = LayoutView<_RelativeLayout, _RelativeLayout>(background)
        backgroundView.size(cellWidth, cellWidth)
        backgroundView.centerInParent()
        backgroundView.view.backgroundDrawable = roundedBackground(7, color)
        if (onClick != null) {
            backgroundView.view.setOnClickListener { onClick() }
        }
        return background
    }

    fun refreshView() {
        monthLabel.text = activeYearMonth.title()
        monthLabel.requestLayout()

        // This is the column where the 1st falls, counted from the configured week start.
        val offset = YearMonthDay(activeYearMonth, 1).dayOfWeekIndex(StatsUtil.weekStart())

        // Column i-1 is titled with day i-offset. The 1st sits at column offset, so that day
        // always lands in column i-1. For example, with offset 3, i=1 names day -2 and i=4 names
        // day 1.
        val weekdayTitles = (1..7).map { i ->
            YearMonthDay(activeYearMonth, i - offset).weekdayName()
        }

        // Clearing first stops repeated refreshes from stacking duplicate cells.
        gridLayout.removeAllViews()

        gridLayout.applyLayout {
            // Row 0 holds the weekday titles, so the row count is the week count plus one.
            val grid = view as GridLayout
            // One extra row for the weekday titles
            grid.rowCount = CalendarHelper.weeksInMonth(activeYearMonth, StatsUtil.weekStart()) + 1

            weekdayTitles.mapIndexed { index, string ->
                cell(row = 0, column = index) {
                    label(text = string, size = dayFontSize, weight = FontWeight.REGULAR, color = Colors.lightGray) {
                        centerInParent()
                    }
                }
            }

            // Every history item is regrouped on each refresh, keyed by the calendar day of its
            // timestamp. Lookups below rely on YearMonthDay equality.
            val workoutsByDate = HistoryUtil.getHistoryItems().groupBy { YearMonthDay.fromDate(it.timestamp.toDate()) }

            for (i in 1..activeYearMonth.dayCount()) {
                val date = YearMonthDay(activeYearMonth, i)
                // The row comes from the week of the month and the column from the weekday index,
                // both measured against the same week start as the titles.
                cell(
                    row = CalendarHelper.weekOfMonth(date, StatsUtil.weekStart()),
                    column = date.dayOfWeekIndex(StatsUtil.weekStart())
                ) {
                    val workouts = workoutsByDate[date]

                    // A tap opens workouts[0], the first item grouped for that date in the order
                    // getHistoryItems returns them.
                    if (workouts != null && workouts.isNotEmpty()) {
                        addRoundedBackground(Colors.blue) {
                            Logger.logEvent("calendar_day_clicked", mapOf("date" to date))
                            App.pushViewController(HistoryItemViewController(workouts[0]))
                        }
                    }

                    label(
                        text = "$i",
                        size = dayFontSize,
                        weight = if (date == YearMonthDay.today()) FontWeight.SEMIBOLD else FontWeight.REGULAR,
                        color = Colors.white
                    ) {
                        centerInParent()
                    }

                    // A single workout shows only the filled background. Today with two or more
                    // workouts gets dots instead of the today bar.
                    if (workouts != null && workouts.size > 1) {
                        // One dot per workout, at most three
                        horizontalLayout {
                            centerInParent()
                            // Spacing is scaled by display density to get pixels.
                            spacing = 11 * activity.resources.displayMetrics.density
                            val maxWorkouts = 3
                            // A day with 5 workouts shows 3 dots, and a day with 2 shows 2.
                            repeat(workouts.size.coerceAtMost(maxWorkouts)) {
                                val dot = _FrameLayout()
                                LayoutView.prepare(dot)
                                view.addView(dot)
                                LayoutView<_LinearLayout, _FrameLayout>(dot).apply {
                                    size(3, 3)
                                    aspectRatio = 1.7
                                    view.backgroundDrawable = roundedBackground(1.5f, Colors.white)
                                }
                            }
                        }
                    } else if (date == YearMonthDay.today()) {
                        // Bar marking today
                        val todayMarker = _FrameLayout()
                        // Only today without multiple workouts reaches this branch.
                        LayoutView.prepare(todayMarker)
                        view.addView(todayMarker)
                        LayoutView<_RelativeLayout, _FrameLayout>(todayMarker).apply {
                            size(16, 3)
                            centerInParent()
                            spacing = 11 * activity.resources.displayMetrics.density
                            view.tintBackground(Colors.white)
                        }
                    }
                }
            }
        }
    }
}
