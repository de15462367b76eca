/*
 * Provides a read-only set of one element as an inline value class. singletonSetOf returns it
 * typed as Set, and the local iterator yields the element once.
 */
package com.evradex

/**
 * A read-only [Set] of exactly 1 element.
 */
@JvmInline
value class SingletonSet<T>(
    val first: T
) : Set<T> {
    override val size: Int
        get() = 1

    override fun isEmpty(): Boolean =
        false

    override fun contains(element: T): Boolean =
        element == first

    /**
     * An empty collection passes, because all on no elements is true.
     */
    override fun containsAll(elements: Collection<T>): Boolean =
        elements.all { it == first }

    override fun iterator(): Iterator<T> {
        class SingletonIterator : Iterator<T> {
            private var index = 0

            override fun hasNext(): Boolean = index < 1
            override fun next(): T {
                try {
                    // finally increments index after the return value is taken, so hasNext turns
                    // false once the element has been handed out.
                    return first
                } finally {
                    index++
                }
            }
        }
        return SingletonIterator()
    }

    override fun toString(): String =
        "SingletonSet(first=$first)"
}

fun <T> singletonSetOf(element: T): Set<T> = SingletonSet(element)
