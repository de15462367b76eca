/*
 * Reply to a sequence lengths request, carrying tokens by key, all poses and an optional error
 * message.
 */
package com.evradex.client.api

import com.evradex.json
import kotlinx.serialization.Serializable

@Serializable
data class SequenceLengthsResponse(
    val sequenceTokens: Map<Int, String> = emptyMap(),
    val allPoses: List<Pose> = emptyList(),
    val errorMessage: String? = null
):Response {
    companion object {
        /**
         * Absent fields take empty defaults; malformed JSON throws a SerializationException.
         */
        fun fromJson(str: String): SequenceLengthsResponse = json.decodeFromString(serializer(), str)
    }
}
