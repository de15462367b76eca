package com.evradex.client.api

import com.evradex.json
import kotlinx.serialization.Serializable

/**
 * What to show on start: a purchase screen, a message or a survey; all absent means nothing.
 */
@Serializable
data class MessageResponse(
    val message: Message? = null,
    val survey: Survey? = null,
    val purchaseRequired: Boolean = false
) : Response {
    fun isPurchaseRequired(): Boolean = purchaseRequired

    companion object {
        fun parse(str: String): MessageResponse = json.decodeFromString(str)
    }
}
