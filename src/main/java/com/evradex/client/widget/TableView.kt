/*
 * Shows a list of table rows taken from a supplied function and rebuilds them on each refresh.
 * After every layout pass it checks whether the rows spill past the view's bounds. When that flag
 * flips, it refreshes, which appends a 30-unit spacer row, and drawing then fades the bottom edge
 * through a gradient mask. The adapter reads the current contents snapshot, so refresh must
 * replace contents before notifying it.
 */
package com.evradex.client.widget

import android.annotation.SuppressLint
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.BaseAdapter
import android.widget.ListView
import com.evradex.client.layout.AndroidViewDsl
import com.evradex.client.layout._FrameLayout
import com.evradex.client.resources.Colors
import com.evradex.client.resources.Direction
import com.evradex.client.singleton.activity
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.wrapContent

@AndroidViewDsl
@SuppressLint("ViewConstructor")
internal class TableView(
    private val contentsFn: () -> TableContents,
    selection: Int?
) : ListView(activity) {

    // While the list overflows, one extra CustomRow is appended to the contents
    private val contentsInternal: () -> TableContents
        get() = if (overflow) {
            { contentsFn().withRow(CustomRow.spacer(30)) }
        } else {
            contentsFn
        }

    /**
     * Snapshot read by the adapter; it is set in init before the adapter is attached and replaced
     * on every refresh.
     */
    private lateinit var contents: TableContents

    private var overflow = false
        set(value) {
            // Only a real change refreshes, so layout passes that find the same state don't keep
            // reloading the adapter and asking for new layouts.
            if (field != value) {
                field = value
                refresh()
            }
        }

    private inner class Adapter : BaseListAdapter<TableRowInit>() {
        override val items: List<TableRowInit>
            get() = contents.rows

        override fun getView(i: Int, view: View?, group: ViewGroup?): _FrameLayout {
            return _FrameLayout().apply {
                layoutParams = AbsListView.LayoutParams(matchParent, wrapContent)
                val item = getItem(i)
                item.addTo(
                    this,
                    if (i + 1 < count && item.matchWidth && getItem(i + 1).matchWidth) {
                        contents.separator
                    } else {
                        null
                    },
                )
            }
        }
    }

    init {
        contents = contentsInternal()
        adapter = Adapter()
        divider = null
        if (selection != null) {
            // Scrolls so that the row above the selected one stays visible, e.g. selection 5 puts
            // row 4 at the top, and selection 0 is clamped to row 0.
            setSelection(maxOf(selection - 1, 0))
        } else {
            setSelection(0)
        }
    }

    fun refresh() {
        contents = contentsInternal()
        (adapter as BaseAdapter).notifyDataSetChanged()
    }

    override fun dispatchDraw(canvas: Canvas) {
        // The mask applies only while overflowing and when there is an area to draw into; the
        // stops keep full opacity down to 85% of the height and fade out over the last 15%.
        if (visibility != View.GONE && width != 0 && height != 0 && overflow) {
            with(MaskGradientView) {
                drawMasked(
                    canvas,
                    listOf(Colors.black, Colors.black, Colors.transparentWhite),
                    Direction.BOTTOM,
                    listOf(0f, 0.85f, 1f),
                ) {
                    super.dispatchDraw(canvas)
                }
            }
        } else {
            super.dispatchDraw(canvas)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Rows that changed while the list was detached (its page out of the pager) are measured
        // again, as the list picks up the new count here without asking for a layout.
        requestLayout()
    }

    override fun layoutChildren() {
        super.layoutChildren()
        // This is true when the last child ends below the view, the first child starts above it,
        // or not every row has a child on screen; with no children it is false.
        overflow = childCount > 0 && (
            getChildAt(childCount - 1).bottom > height ||
                getChildAt(0).top < 0 ||
                childCount != count
            )
    }
}
