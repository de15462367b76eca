package com.evradex.client

import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT

/**
 * Base of the views built in code: each one builds its widget tree once, as root.
 */
abstract class AbstractView : View {
    abstract val root: android.view.View

    /** A screen's root fills the window, or the pager's page, that it is added to. */
    override val androidView: android.view.View
        get() = root.apply {
            if (layoutParams == null) layoutParams = ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT)
        }
}
