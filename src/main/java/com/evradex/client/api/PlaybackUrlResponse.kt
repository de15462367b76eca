package com.evradex.client.api

import com.evradex.Duration
import com.evradex.json
import kotlinx.serialization.Serializable

/**
 * The video to stream and its length on the sequence timeline.
 */
@Serializable
data class PlaybackUrlResponse(
    val url: String = "",
    val duration: Duration = Duration.ZERO
) : Response {
    companion object {
        fun fromJson(str: String): PlaybackUrlResponse = json.decodeFromString(str)
    }
}
