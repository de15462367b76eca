/*
 * Describes an image resource by its id, width and height; equality compares all three.
 */
package com.evradex.client.resources

data class Image(val resourceId: Int, val width: Int, val height: Int)
