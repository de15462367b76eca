/*
 * Wraps a URI string with value-based equality and hashing; only code in this module can construct
 * one.
 */
package com.evradex.client

class CommonUri internal constructor(
    val value: String
) {
    override fun equals(other: Any?): Boolean = other is CommonUri && this.value == other.value

    override fun hashCode(): Int = value.hashCode()
}
