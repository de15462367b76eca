package com.evradex

import java.util.EnumSet

/**
 * Create an [EnumSet][java.util.EnumSet] with the specified elements.
 */
inline fun <reified E : Enum<E>> enumSetOf(first: E, vararg rest: E): Set<E> =
    EnumSet.of(first, *rest)

/**
 * Returns an immutable [Set] based on this [Collection],
 * optimizing for empty, singleton, and 2-element sets.
 */
fun <T> Collection<T>.toOptimizedSet(): Set<T> =
    when (size) {
        // Each empty, one- or two-element branch builds a fixed-size set instead of copying into a
        // general Set.
        0 -> emptySet()
        1 -> singletonSetOf(first())
        2 -> {
            val first: T
            val second: T
            // Index access on a List skips creating an iterator.
            if (this is List<T>) {
                first = this[0]
                second = this[1]
            } else {
                val iterator = this.iterator()
                first = iterator.next()
                second = iterator.next()
            }
            pairSetOf(first, second)
        }
        else -> {
            val set = toSet()
            // Duplicates can leave fewer than three distinct elements.
            if (set.size < 3)
                // Recursion stops here, because a Set of fewer than three elements hits branch 0,
                // 1 or 2.
                set.toOptimizedSet()
            else
                set
        }
    }
