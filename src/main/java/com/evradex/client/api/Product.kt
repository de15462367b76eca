package com.evradex.client.api

import kotlinx.serialization.Serializable

/**
 * A membership sold in the store under productId.
 */
@Serializable
data class Product(
    val productId: String = "",
    val period: ProductPeriod = ProductPeriod.MONTHLY,
    val type: ProductType = ProductType.BUNDLE
) : Response
