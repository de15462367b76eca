package com.evradex.client.api

import com.evradex.json
import kotlinx.serialization.Serializable

/**
 * The outcome of a change the user asked for, with a message to show.
 */
@Serializable
data class Status(
    val success: Boolean = false,
    val message: String? = null
) : Response {
    fun isSuccess(): Boolean = success

    companion object {
        fun parse(str: String): Status = json.decodeFromString(str)
    }
}
