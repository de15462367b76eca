/*
 * Provides a read-only set of two elements. pairSetOf builds one only when the elements are
 * unequal and otherwise falls back to a singleton set.
 */
package com.evradex

/**
 * A read-only [Set] of exactly 2 elements.
 */
private class PairSet<T>(
    val first: T,
    val second: T
) : Set<T> {
    private inner class PairIterator : Iterator<T> {
        private var index = 0

        override fun hasNext(): Boolean =
            index < 2

        /**
         * index++ yields the old value, so the first call returns first and any later call returns
         * second.
         */
        override fun next(): T =
            if (index++ == 0) first else second
    }

    override val size: Int
        get() = 2

    override fun isEmpty(): Boolean =
        false

    override fun contains(element: T): Boolean =
        element == first || element == second

    override fun containsAll(elements: Collection<T>): Boolean =
        elements.all { contains(it) }

    override fun iterator(): Iterator<T> =
        PairIterator()

    /**
     * Since pairSetOf ensures first != second, any two-element set whose members are all first or
     * second holds exactly these two.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Set<*>) return false
        if (other.size != 2) return false
        return other.all { it == first || it == second }
    }

    /**
     * The hash is the sum of element hashes with null counted as 0, which matches the Set hashCode
     * rule used by other sets.
     */
    override fun hashCode(): Int =
        (first?.hashCode() ?: 0) + (second?.hashCode() ?: 0)
}

/**
 * Two equal elements make a one-element set, as setOf would.
 */
fun <T> pairSetOf(first: T, second: T): Set<T> =
    if (first == second) singletonSetOf(first) else PairSet(first, second)
