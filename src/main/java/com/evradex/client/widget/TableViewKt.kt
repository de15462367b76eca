package com.evradex.client.widget

import android.view.ViewGroup
import com.evradex.client.layout.LayoutView
import com.evradex.client.layout.add

/**
 * Adds a table whose rows contentsProvider gives, read again on each refresh.
 */
internal fun <P : ViewGroup> LayoutView<*, out P>.tableView(
    contentsProvider: () -> TableContents,
    init: LayoutView<P, TableView>.() -> Unit = {}
): TableView = add(TableView(contentsProvider, null), init)
