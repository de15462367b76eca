package com.evradex.client.api

import kotlinx.serialization.Serializable

/**
 * A song's audio sample; id is the song id recorded when the sample plays.
 */
@Serializable
data class SongSample(
    val id: String = "",
    val url: String = ""
) : Response
