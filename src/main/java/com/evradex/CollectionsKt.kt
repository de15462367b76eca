/*
 * Generic list helpers: a position search over ascending lists and a map that collects into an
 * insertion-ordered set.
 */
package com.evradex

import java.util.LinkedHashSet

fun <T: Comparable<T>> binarySearch(list: List<T>, value: T): Int {
    if (list.isEmpty()) {
        throw IllegalArgumentException("Binary Search: list cannot be empty")
    }
    return binarySearchRange(list, value, 0, list.size)
}

/**
 * Yields the last index whose element is at most value, or 0 if there is none; for [10, 20, 30],
 * 25 gives 1 and 5 gives 0.
 */
private fun <T: Comparable<T>> binarySearchRange(list: List<T>, value: T, from: Int, to: Int): Int {
    if (from == to - 1) {
        return from
    }
    val mid: Int = ((from + to).toDouble() / 2.0).toInt()
    if (list[mid] > value) {
        return binarySearchRange(list, value, from, mid)
    }
    return binarySearchRange(list, value, mid, to)
}

inline fun <T, U> Iterable<T>.mapToSet(fn: (T) -> U): Set<U> {
    val set = LinkedHashSet<U>()
    for (element in this) {
        set.add(fn(element))
    }
    return set
}
