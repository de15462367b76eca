/*
 * Lets a layout builder create a MixViewRow, attach its root view as a child, and then run extra
 * layout setup against that root.
 */
package com.evradex.client.widget

import android.view.ViewGroup
import com.evradex.client.api.MixGroup
import com.evradex.client.controllers.MixViewController
import com.evradex.client.layout.LayoutView
import com.evradex.client.layout._RelativeLayout

inline fun <P : ViewGroup> LayoutView<*, P>.mixViewRow(
    group: MixGroup,
    controller: MixViewController,
    init: LayoutView<out P, _RelativeLayout>.() -> Unit = {}
) = MixViewRow(group, controller).also {
    val layout = it.root
    LayoutView.prepare(layout)
    view.addView(layout)
    init(LayoutView(layout))
}
