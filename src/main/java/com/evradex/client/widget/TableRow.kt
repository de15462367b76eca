package com.evradex.client.widget

import com.evradex.client.layout._FrameLayout

/**
 * A row of a TableView. The separator is handed over before the row is attached; rows that draw
 * one override setSeparator.
 */
abstract class TableRow : _FrameLayout() {
    open fun setSeparator(separator: TableSeparator) {}
}
