/*
 * Week-start choice with ids 0 and 1 and titles from Strings; its companion receives every value.
 */
package com.evradex.client

internal enum class FirstDayOfWeek(override val id: Int) : Selectable {
    SUNDAY(0),
    MONDAY(1);

    override fun title() = when (this) {
        SUNDAY -> Strings.sunday
        MONDAY -> Strings.monday
    }

    companion object : SelectableCompanion<FirstDayOfWeek>(values())
}
