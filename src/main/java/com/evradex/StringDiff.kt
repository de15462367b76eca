/*
 * Pairs a mutable text value with a mutable edit flag.
 */
package com.evradex

data class StringDiff(var value: String, var isEdit: Boolean)
