package com.evradex.client

import com.evradex.client.singleton.Key
import com.evradex.client.singleton.UserPrefs

/**
 * Settings of the stats page.
 */
internal object StatsUtil {
    /** The week start picked on the stats page, else the manifest's default. */
    fun weekStart(): FirstDayOfWeek =
        UserPrefs.getInt(Key.WeekStart)?.let { FirstDayOfWeek.fromId(it) }
            ?: if (manifest.defaultFirstDayOfWeekIsMonday) FirstDayOfWeek.MONDAY else FirstDayOfWeek.SUNDAY
}
