/*
 * Holds a precompiled regex matching runs of whitespace.
 */
package com.evradex

object DiffUtil {
    private val WHITESPACE_REGEX = Regex("\\s+")
}
