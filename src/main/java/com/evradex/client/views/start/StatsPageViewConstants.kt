package com.evradex.client.views.start

/** Sizes in dp of the stats page. */
object StatsPageViewConstants {
    /** Gap between the month title and the week-start button. */
    fun iconSpacing(): Int = 8
}
