package com.evradex.client.layout

import android.view.Gravity

enum class HorizontalGravity {
    LEFT, CENTER_HORIZONTAL, RIGHT;

    /**
     * Horizontal-only flags, so they can be OR-ed with a VerticalGravity.
     */
    val gravity
        get() = when (this) {
            LEFT -> Gravity.LEFT
            CENTER_HORIZONTAL -> Gravity.CENTER_HORIZONTAL
            RIGHT -> Gravity.RIGHT
        }
}
