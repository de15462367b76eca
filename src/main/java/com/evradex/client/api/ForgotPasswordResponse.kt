/*
 * Serializable reply to a forgot-password request, holding one message; parse builds it from JSON
 * text.
 */
package com.evradex.client.api

import com.evradex.json
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString

@Serializable
data class ForgotPasswordResponse(val message: String = "") : Response {
    companion object {
        /**
         * Uses the shared json instance; a missing message becomes "", and malformed JSON throws.
         */
        fun parse(str: String): ForgotPasswordResponse {
            return json.decodeFromString(str)
        }
    }
}
