package com.evradex.client.layout

import android.annotation.SuppressLint
import android.widget.FrameLayout
import com.evradex.client.singleton.activity

@SuppressLint("ViewConstructor")
@AndroidViewDsl
open class _FrameLayout : FrameLayout(activity) {
    /**
     * Children added without params wrap their content, as in the other DSL layouts, instead of
     * FrameLayout's fill-the-parent default; gravity then places them.
     */
    override fun generateDefaultLayoutParams(): LayoutParams = LayoutParams(wrapContent, wrapContent)
}
