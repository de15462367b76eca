package com.evradex.client

/**
 * Base of the views built in code: each one builds its widget tree once, as root.
 */
abstract class AbstractView : View {
    abstract val root: android.view.View

    override val androidView: android.view.View
        get() = root
}
