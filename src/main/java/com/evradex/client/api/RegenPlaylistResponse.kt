/*
 * Holds a decoded playlist-regeneration reply in which either field may be missing from the JSON
 * and then defaults to null.
 */
package com.evradex.client.api

import com.evradex.json
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString

@Serializable
data class RegenPlaylistResponse(
    val playlist: Playlist? = null,
    val errorMessage: String? = null
) : Response {
    companion object {
        /**
         * Throws a serialization exception when the text is not valid JSON for this shape.
         */
        fun fromJson(str: String) = json.decodeFromString<RegenPlaylistResponse>(str)
    }
}
