package com.evradex.client

/**
 * The screen orientation a controller asks for. EITHER leaves the current orientation and system
 * bars as they are.
 */
enum class Orientation {
    PORTRAIT, LANDSCAPE, EITHER
}
