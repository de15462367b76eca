package com.evradex.client.api

import kotlinx.serialization.Serializable

/**
 * A message shown full screen; a feedback message has a text field whose input is sent back.
 */
@Serializable
data class Message(
    val id: String = "",
    val title: String? = null,
    val text: String? = null,
    val link: Link? = null,
    val feedback: Boolean = false,
    val submitText: String? = null,
    val placeholder: String? = null,
    val prefilledText: String? = null
) : Response {
    fun isFeedback(): Boolean = feedback
}
