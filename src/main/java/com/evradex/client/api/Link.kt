package com.evradex.client.api

import kotlinx.serialization.Serializable

/**
 * A web link: title is its menu row, text its button label. Every field has a default, so Link()
 * and a body missing keys both work.
 */
@Serializable
data class Link(
    val id: String = "",
    val url: String = "",
    val title: String = "",
    val text: String = ""
) : Response
