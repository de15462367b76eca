/*
 * Lays out the views from contentsFn in left-to-right rows inside a vertical layout. A new row
 * starts when the next view would go past the width seen at the last layout, and onLayout rebuilds
 * the rows whenever that width changes.
 */
package com.evradex.client.widget

import android.annotation.SuppressLint
import android.view.View
import android.widget.LinearLayout
import com.evradex.client.layout._LinearLayout
import com.evradex.client.layout._RelativeLayout
import com.evradex.client.layout.verticalLayout
import com.evradex.client.layout.wrapView
import com.evradex.client.singleton.activity

@SuppressLint("ViewConstructor")
class HorizontalFlowView(
    val contentsFn: () -> List<View>
) : _RelativeLayout() {
  val verticalLayout: _LinearLayout

  init {
    verticalLayout = wrapView().verticalLayout {
      fillParent()
    }
    relayout()
  }

  /**
   * Each view is measured with no constraint, and its measured width is added to the running row
   * width. For example, with lastWidth 300 and three views of width 120, the third gives 360 > 300
   * and starts a second row.
   */
  private fun wrapIntoRows(views: List<View>): List<LinearLayout> {
    val rows = mutableListOf<LinearLayout>()
    var row = LinearLayout(activity).apply { layoutDirection = View.LAYOUT_DIRECTION_LTR } // Ensure we're laying row contents out left-to-right
    var usedWidth = 0

    views.toMutableList().forEach {
      it.measure(
          View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
          View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
      )

      val width = it.measuredWidth
      if (usedWidth + width > lastWidth) {
        rows.add(row)
        row = LinearLayout(activity).apply { layoutDirection = View.LAYOUT_DIRECTION_LTR }
        usedWidth = 0
      }
      usedWidth += width

      row.addView(it)
    }
    rows.add(row)
    return rows
  }

  /**
   * Stays 0 until the first onLayout, so the rows built in init are rebuilt once a nonzero width
   * arrives.
   */
  private var lastWidth = 0

  fun relayout() {
    verticalLayout.removeAllViews()
    wrapIntoRows(contentsFn()).forEach { verticalLayout.addView(it) }
  }

  override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
    super.onLayout(changed, left, top, right, bottom)
    val width = right - left
    if (width != lastWidth) {
      lastWidth = width
      relayout()
    }
  }
}
