/*
 * Decodes a practice response from JSON through the shared json instance; a missing sequence
 * becomes a default Sequence.
 */
package com.evradex.client.api

import com.evradex.Duration
import com.evradex.json
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString

@Serializable
data class PracticeResponse(
    val sequence: Sequence = Sequence(),
    val playlist: Playlist? = null,
    val sequenceStartTime: Duration? = null,
) : Response {
    companion object {
        /**
         * Throws when the text does not match this shape.
         */
        fun fromJson(str: String): PracticeResponse = json.decodeFromString(str)
    }
}
