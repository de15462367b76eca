/*
 * Lowercases a string, then uppercases only its first character.
 */
package com.evradex

private object CapitalizeLowercased: (String) -> CharSequence {
    override fun invoke(it: String): CharSequence = it.lowercase().capitalize()
}
