package com.evradex.client.api

import kotlinx.serialization.Serializable

/**
 * The user's name and favorite flag for a sequence; changed in place when the user edits them.
 */
@Serializable
data class SequenceUserProperties(
    var name: String? = null,
    var favorited: Boolean = false
) : Response
