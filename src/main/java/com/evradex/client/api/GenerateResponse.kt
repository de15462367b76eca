/*
 * Decodes a generate response from JSON; the sequence, playlist and error message each default to
 * null when the JSON leaves them out.
 */
package com.evradex.client.api

import com.evradex.json
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString

@Serializable
data class GenerateResponse(
    val sequence: Sequence? = null,
    val playlist: Playlist? = null,
    val errorMessage: String? = null
) : Response {
    companion object {
        fun fromJson(str: String): GenerateResponse = json.decodeFromString<GenerateResponse>(str)
    }
}
