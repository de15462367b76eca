/*
 * Lists three alignments whose toString gives the matching CSS keyword.
 */
package com.evradex

enum class TextAlign(private val cssValue: String) {
    LEFT("left"),
    CENTER("center"),
    RIGHT("right"),
    ;

    override fun toString() = cssValue
}
