/*
 * An immutable list of row builders with an optional separator; withRow returns an extended copy.
 */
package com.evradex.client.widget

class TableContents(
    val rows: List<TableRowInit>,
    val separator: TableSeparator? = null
) {
    fun withRow(row: TableRowInit): TableContents {
        return TableContents(
            rows = rows + listOf(row),
            separator = separator
        )
    }
}
