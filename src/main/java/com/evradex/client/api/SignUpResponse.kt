/*
 * Holds the sign-up reply, a single cred string, and decodes it with the shared json instance.
 */
package com.evradex.client.api

import com.evradex.json
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString

@Serializable
data class SignUpResponse(
    val cred: String = ""
) : Response {
    companion object {
        /**
         * Throws on malformed JSON; a missing cred decodes as an empty string.
         */
        fun fromJson(str: String): SignUpResponse = json.decodeFromString<SignUpResponse>(str)
    }
}
