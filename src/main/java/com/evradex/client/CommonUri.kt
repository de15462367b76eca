package com.evradex.client

import android.net.Uri

/**
 * Equality and hashing compare the raw path string, so the text must match exactly.
 */
class CommonUri internal constructor(
    private val path: String
) {
    internal fun toUri(): Uri = Uri.parse(path)

    override fun equals(other: Any?): Boolean = other is CommonUri && this.path == other.path

    override fun hashCode(): Int = path.hashCode()
}
