/*
 * Lists three vertical positions, each mapped to its android.view.Gravity flag.
 */
package com.evradex.client.layout

import android.view.Gravity

enum class VerticalGravity {
    TOP, CENTER_VERTICAL, BOTTOM;

    val gravity
        get() = when (this) {
            TOP -> Gravity.TOP
            CENTER_VERTICAL -> Gravity.CENTER_VERTICAL
            BOTTOM -> Gravity.BOTTOM
        }
}
