/*
 * Pairs a mutable element list with a mutable edit flag.
 */
package com.evradex

data class Diff<T>(var elements: List<T>, var isEdit: Boolean)
