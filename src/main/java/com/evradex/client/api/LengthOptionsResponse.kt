package com.evradex.client.api

import com.evradex.json
import kotlinx.serialization.Serializable

/**
 * The LENGTH option ids the current settings allow; empty allows every option.
 */
@Serializable
data class LengthOptionsResponse(
    val optionIds: List<Int> = emptyList()
) : Response {
    companion object {
        fun fromJson(str: String): LengthOptionsResponse = json.decodeFromString(str)
    }
}
