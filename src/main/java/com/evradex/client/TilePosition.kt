package com.evradex.client

/**
 * Where a settings drawer tile sits: its top in the drawer's content, in dp, and whether it is one
 * of the large tiles.
 */
data class TilePosition(val top: Double, val isLarge: Boolean)
