package com.evradex.client.api

import kotlinx.serialization.Serializable

/**
 * A video quality the server offers; the manifest's defaultVideoQualityId names one.
 */
@Serializable
data class VideoQuality(
    val id: Int = 0
) : Response
