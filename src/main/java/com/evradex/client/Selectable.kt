package com.evradex.client

/**
 * An option of a selector, with the id it is stored under and the title it is shown with.
 */
interface Selectable : IdEnum<Int> {
    fun title(): String

    val label: String
        get() = title()
}
