@file:JvmName("PoseConfirmationViewKt")

package com.evradex.client.widget

import android.view.ViewGroup
import com.evradex.client.layout.LayoutView
import com.evradex.client.layout._RelativeLayout

inline fun LayoutView<*>.poseConfirmationView(
    init: LayoutView<_RelativeLayout>.() -> Unit = {}
): PoseConfirmationView {
    val poseConfirmationView = PoseConfirmationView()
    val layout = poseConfirmationView.root
    // An id is needed before sibling rules such as alignBelow can refer to this view.
    LayoutView.assignId(layout)
    (view as ViewGroup).addView(layout)
    // init runs after attaching, so the layout settings it applies act on the parent it is now in.
    init(LayoutView(layout))
    return poseConfirmationView
}
