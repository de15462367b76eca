/*
 * Subclasses only supply items; the count, item lookup and ids come from it, and each row's id is
 * its position.
 */
package com.evradex.client.widget

import android.widget.BaseAdapter

/**
 * Base list adapter backed by [items].
 */
abstract class BaseListAdapter<T> : BaseAdapter() {
    abstract val items: List<T>
    override fun getCount() = items.size
    override fun getItem(index: Int): T = items[index]
    override fun getItemId(index: Int): Long = index.toLong()
    override fun isEnabled(position: Int) = true
}
