/*
 * Holds the alert title and text from a purchase-restore reply, each null when absent.
 */
package com.evradex.client.api

import kotlinx.serialization.Serializable

@Serializable
data class RestorePurchasesResponse(
    val alertTitle: String? = null,
    val alertContent: String? = null
) : Response
