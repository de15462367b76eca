/*
 * Checks toOptimizedSet on two elements: distinct ones give a two-element set equal to setOf, and
 * equal ones collapse to a single element.
 */
package com.evradex

import org.junit.Assert.assertEquals
import org.junit.Test

class OptimizedSetTest {
    @Test
    fun twoElementsMakeAPairSetUnlessTheyAreEqual() {
        val pair = listOf("a", "b").toOptimizedSet()
        assertEquals(2, pair.size)
        assertEquals(setOf("a", "b"), pair)

        val same = listOf("a", "a").toOptimizedSet()
        assertEquals(1, same.size)
        assertEquals(listOf("a"), same.toList())
    }
}
