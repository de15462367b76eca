/*
 * Names the four sides of a rectangle; it has no behavior of its own.
 */
package com.evradex.client.resources

enum class Direction {
    LEFT, RIGHT, TOP, BOTTOM
}
