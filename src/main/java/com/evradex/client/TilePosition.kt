package com.evradex.client

/**
 * Where a settings drawer tile sits: its top in the drawer's content, in dp, and whether it is one
 * of the large tiles.
 */
data class TilePosition(private val top: Double, val isLarge: Boolean) {
    fun value(): Double = top
}
