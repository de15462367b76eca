package com.evradex.client.views

/** Sizes in dp of the mix screen's preset tiles and group rows. */
object MixViewConstants {
    const val presetWidth = 110
    const val presetHeight = 64
    const val presetMargin = 10
    const val labelWidth = 140
}
