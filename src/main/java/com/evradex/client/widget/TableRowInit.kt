/*
 * Holds a deferred row: addTo creates a fresh row, applies the separator when one is given, and
 * adds it to the parent at full width.
 */
package com.evradex.client.widget

import android.view.ViewGroup
import android.view.ViewManager
import com.evradex.client.layout.LayoutView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.wrapContent

class TableRowInit(
    private val height: Int?,
    val matchWidth: Boolean,
    private val createRow: () -> TableRow
) {
    fun addTo(parent: ViewManager, separator: TableSeparator?) {
        val row = createRow()
        if (separator != null) {
            row.setSeparator(separator)
        }
        // A null height gives wrap content; otherwise the height is passed through
        // LayoutView.heightDip first.
        parent.addView(
            row,
            ViewGroup.LayoutParams(
                matchParent,
                height?.let { LayoutView.heightDip(it) } ?: wrapContent
            )
        )
    }
}
