/*
 * Serializable response that carries one message string; equality, hashing and the text form all
 * depend on that string alone.
 */
package com.evradex.client.api

import kotlinx.serialization.Serializable

@Serializable
class ChallengeEnrollResponse(
    val message: String = "",
) : Response {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ChallengeEnrollResponse) {
            return false
        }
        // Instances are equal exactly when their messages match, which keeps equals consistent
        // with hashCode.
        if (message != other.message) return false
        return true
    }

    override fun hashCode(): Int {
        return message.hashCode()
    }

    override fun toString(): String {
        return "ChallengeEnrollResponse(message=$message)"
    }
}
