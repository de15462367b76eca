/*
 * Describes the line drawn under a row. It defaults to height 1 and translucent light gray.
 */
package com.evradex.client.widget

import com.evradex.client.resources.Color
import com.evradex.client.resources.Colors

class TableSeparator(
    val height: Int = 1,
    val color: Color = Colors.lightGrayWithAlpha(0.4),
    val marginLeft: Int,
    val marginRight: Int
)
