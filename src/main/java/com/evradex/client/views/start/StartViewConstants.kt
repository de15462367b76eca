package com.evradex.client.views.start

/** Sizes in dp of the start screen. */
object StartViewConstants {
    /** Height of the tab bar with the page indicators. */
    const val bottomBarSize = 56
}
