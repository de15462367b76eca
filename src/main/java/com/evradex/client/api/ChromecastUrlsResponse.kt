/*
 * Serializable reply with optional video and subtitle URLs or an error message; absent fields
 * decode as null.
 */
package com.evradex.client.api

import kotlinx.serialization.Serializable

@Serializable
data class ChromecastUrlsResponse(
    val videoUrl: String? = null,
    val subtitleUrl: String? = null,
    val errorMessage: String? = null
) : Response
