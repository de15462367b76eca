package com.evradex.client.api

import com.evradex.json
import kotlinx.serialization.Serializable

/**
 * A body without success counts as a failed purchase.
 */
@Serializable
data class PurchaseMembershipResponse(
    val success: Boolean = false,
    val errorMessage: String? = null
) : Response {
    fun isSuccess(): Boolean = success

    companion object {
        fun fromJson(str: String): PurchaseMembershipResponse = json.decodeFromString(str)
    }
}
