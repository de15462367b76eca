/*
 * Holds a yearly price string and an optional monthly one, compared by value: two pairs are equal
 * when both strings match, including when both monthly prices are null.
 */
package com.evradex.client.controllers

class YearlyMonthlyPricePair(private val yearlyPriceString: String, private val monthlyPriceString: String?) {
    val monthlyPrice: String?
        get() = monthlyPriceString

    val yearlyPrice: String
        get() = yearlyPriceString

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is YearlyMonthlyPricePair) return false

        if (yearlyPriceString != other.yearlyPriceString) return false
        if (monthlyPriceString != other.monthlyPriceString) return false

        return true
    }

    override fun hashCode(): Int {
        var result = yearlyPriceString.hashCode()
        // A null monthly price adds 0 after the multiply by 31, so equal pairs always produce
        // equal hashes.
        result = 31 * result + (monthlyPriceString?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String = "YearlyMonthlyPricePair(yearlyPriceString=$yearlyPriceString, monthlyPriceString=$monthlyPriceString)"
}
