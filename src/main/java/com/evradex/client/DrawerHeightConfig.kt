/*
 * Immutable pair of flags, compared by both values as a data class.
 */
package com.evradex.client

data class DrawerHeightConfig(val allowSections: Boolean, val largeTiles: Boolean)
