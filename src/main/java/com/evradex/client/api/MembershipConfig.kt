/*
 * Holds the membership offer settings as one immutable value that implements Response: display
 * texts, a product list, a default period, type and currency, and single-app tiles.
 */
package com.evradex.client.api

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so kotlinx.serialization treats each key as optional. A missing
 * key yields an empty string, an empty list, null, MONTHLY or BUNDLE instead of a decoding error.
 */
@Serializable
data class MembershipConfig(
    val title: String = "",
    val subtitle: String = "",
    val longAppStoreText: String? = null,
    val trialButtonText: String? = null,
    val declineButtonText: String? = null,
    val purchaseButtonText: String = "",
    val webPromoUrl: String? = null,
    val webPromoText: String? = null,
    val products: List<Product> = listOf(),
    val affordabilityMessage: Message? = null,
    val affordabilityLink: Link? = null,
    val defaultProductPeriod: ProductPeriod = ProductPeriod.MONTHLY,
    val defaultProductType: ProductType = ProductType.BUNDLE,
    val defaultCurrencyCode: String? = null,
    val singleAppTiles: List<AppType> = listOf(),
    val yearlySavingsPercentageString: String? = null,
    val purchaseConfirmationText: String? = null
) : Response
