/*
 * Orders pairs ascending by their Int second value and ignores the first value.
 */
package com.evradex

class SecondValueComparator<T> : Comparator<Pair<T, Int>> {
    override fun compare(a: Pair<T, Int>, b: Pair<T, Int>): Int {
        return compareValues(a.second, b.second)
    }
}
