@file:JvmName("PoseConfirmationViewKt")

package com.evradex.client.widget

import android.view.ViewGroup
import com.evradex.client.layout.LayoutView
import com.evradex.client.layout._RelativeLayout

inline fun <P : ViewGroup> LayoutView<*, out P>.poseConfirmationView(
    init: LayoutView<P, _RelativeLayout>.() -> Unit = {}
): PoseConfirmationView {
    val poseConfirmationView = PoseConfirmationView()
    val layout = poseConfirmationView.root
    // An id is needed before sibling rules such as below can refer to this view.
    LayoutView.prepare(layout)
    view.addView(layout)
    // init runs after attaching, so the layout settings it applies act on the parent it is now in.
    init(LayoutView(layout))
    return poseConfirmationView
}
