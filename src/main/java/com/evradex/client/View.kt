package com.evradex.client

/**
 * A screen's view as the activity shows it: androidView is what gets added to the app layout and
 * faded in or out.
 */
interface View {
    val androidView: android.view.View

    /** The widget a pager shows for this view; by default the android view itself. */
    fun getAny(): android.view.View = androidView
}
