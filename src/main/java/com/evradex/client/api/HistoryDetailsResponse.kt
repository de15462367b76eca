/*
 * Decoded history details holding lists of poses and songs, each of which falls back to an empty
 * list when the JSON omits it.
 */
package com.evradex.client.api

import com.evradex.json
import kotlinx.serialization.Serializable

@Serializable
@ConsistentCopyVisibility
data class HistoryDetailsResponse internal constructor(
    val poses: List<Pose> = emptyList(),
    val songs: List<Song> = emptyList(),
) : Response {
    companion object {
        /**
         * Code outside the module builds instances only through this call, since the constructor
         * and copy are internal.
         */
        fun fromJson(str: String): HistoryDetailsResponse {
            return json.decodeFromString(str)
        }
    }
}
