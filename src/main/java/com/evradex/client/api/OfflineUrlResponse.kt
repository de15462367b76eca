/*
 * Decoded offline reply with a url and primary and secondary text, each of which has a default
 * when it is missing from the JSON.
 */
package com.evradex.client.api

import com.evradex.json
import kotlinx.serialization.Serializable

@Serializable
@ConsistentCopyVisibility
data class OfflineUrlResponse internal constructor(
    val url: String = "",
    val primaryText: String = "",
    val secondaryText: String = "",
) : Response {
    companion object {
        /**
         * Code outside the module can create one only here, because the constructor and copy are
         * internal.
         */
        fun fromJson(str: String): OfflineUrlResponse {
            return json.decodeFromString(str)
        }
    }
}
