/*
 * A LinearLayout built on the shared activity. When subviewsSpacing is set, it writes that spacing
 * as a bottom or right margin on the children during each measure pass, before the normal
 * measuring.
 */
package com.evradex.client.layout

import android.annotation.SuppressLint
import android.widget.LinearLayout
import com.evradex.client.singleton.activity

/**
 * There is no (Context, AttributeSet) constructor, so this class can't be inflated from XML; the
 * lint warning for that is silenced.
 */
@SuppressLint("ViewConstructor")
@AndroidViewDsl
open class _LinearLayout : LinearLayout(activity) {
    /**
     * When set, this overrides any bottom or right margin given elsewhere to every child but the
     * last.
     */
    var subviewsSpacing: Int? = null

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        subviewsSpacing?.let { spacing ->
            // Spacing goes only between children, so the last child gets none
            for (index in 0 until childCount - 1) {
                getChildAt(index).applyLayout {
                    if (orientation == LinearLayout.VERTICAL) {
                        bottomMargin = spacing
                    } else {
                        rightMargin = spacing
                    }
                }
            }
        }
        // The margins must be in place before this call, because measuring reads them.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
}
