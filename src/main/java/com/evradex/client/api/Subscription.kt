package com.evradex.client.api

import kotlinx.serialization.Serializable

/**
 * A purchase of the user. Without a productId it can only be managed at manageUrl.
 */
@Serializable
data class Subscription(
    val title: String = "",
    val description: String? = null,
    val productId: String? = null,
    val manageUrl: String? = null,
    val active: Boolean = false,
    val trial: Boolean = false,
    val paymentMethodTitle: String = "",
    val paymentMethodDescription: String? = null,
    val paymentMethodLink: String? = null,
    val showToggle: Boolean = false,
    val toggleValue: Boolean = false
) : Response {
    fun isActive(): Boolean = active

    fun isTrial(): Boolean = trial
}
