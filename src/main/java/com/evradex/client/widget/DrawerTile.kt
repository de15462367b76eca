package com.evradex.client.widget

/**
 * A tile of the settings drawer; the drawer passes its progress, 0 collapsed to 1 expanded.
 */
interface DrawerTile {
    fun setProgress(progress: Double)
}
