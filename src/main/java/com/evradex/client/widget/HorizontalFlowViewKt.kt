package com.evradex.client.widget

import android.view.View
import android.view.ViewGroup
import com.evradex.client.layout.LayoutView

fun <T : ViewGroup> LayoutView<*, T>.addHorizontalFlowView(
    contentFn: () -> List<View>,
    init: LayoutView<T, HorizontalFlowView>.() -> Unit
): HorizontalFlowView {
  val flowView = HorizontalFlowView(contentFn)
  // The view is prepared and attached before init runs, so init can set layout params against
  // parent type T.
  LayoutView.prepare(flowView)
  view.addView(flowView)
  init(LayoutView(flowView))
  return flowView
}

/**
 * The space between the rows of the flow, which its inner vertical layout puts between them.
 */
var LayoutView<*, HorizontalFlowView>.rowSpacing: Int
    get() = view.verticalLayout.subviewsSpacing ?: 0
    set(value) {
        view.verticalLayout.subviewsSpacing = value
    }
