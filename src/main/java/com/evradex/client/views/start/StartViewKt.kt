/*
 * Adds start-page content views to a relative layout. The first helper adds a relative layout
 * placed below the header and above the bottom bar, and the second adds a white label pinned near
 * the top.
 */
@file:JvmName("StartViewKt")

package com.evradex.client.views.start

import com.evradex.client.layout.LayoutView
import com.evradex.client.layout._RelativeLayout
import com.evradex.client.layout.alignParentTop
import com.evradex.client.layout.label
import com.evradex.client.resources.Colors
import com.evradex.client.resources.FontWeight
import com.evradex.client.widget.Label
import com.evradex.client.widget.headerHeight
import com.evradex.client.widget.iconSize
import com.evradex.client.widget.margin
import com.evradex.client.widget.navButtonSize

fun LayoutView<*, out _RelativeLayout>.addRelativeLayout(
        withMargin: Boolean,
        init: LayoutView<out _RelativeLayout, out _RelativeLayout>.() -> Unit
): _RelativeLayout {
    val layout = _RelativeLayout()
    LayoutView.prepare(layout)
    view.addView(layout)
    val layoutView = LayoutView<_RelativeLayout, _RelativeLayout>(layout)
    layoutView.alignParentTop(headerHeight)
    // Without withMargin, null is passed so no margin is set.
    layoutView.setMargin(if (withMargin) margin else null)
    // Leaves room for the bottom bar
    layoutView.bottomMargin(StartViewConstants.bottomBarSize + 12)
    // init runs after the default placement, so the caller's settings take precedence.
    layoutView.init()
    return layout
}

fun LayoutView<*, out _RelativeLayout>.addLabel(): Label =
        label(iconSize, FontWeight.REGULAR, Colors.white) {
            // The label sits one nav-button height down from the top.
            alignParentTop(navButtonSize)
            setMargin(margin)
        }
