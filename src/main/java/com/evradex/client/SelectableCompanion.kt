/*
 * Extends the id enum companion by mapping each value to a SelectorOption built from its id and
 * label.
 */
package com.evradex.client

import com.evradex.client.controllers.SelectorOption

open class SelectableCompanion<T : Selectable>(
        private val values: Array<T>
) : IdEnumCompanion<Int, T>(values) {
    /**
     * This getter builds a new list on every read, in array order.
     */
    val selectorOptions: List<SelectorOption> get() = values.map {
        SelectorOption(
                it.id,
                it.label,
        )
    }
}
