/*
 * Builds a purchase-restore request with a single receipt parameter that stays null unless given.
 */
package com.evradex.client.api

import com.evradex.client.manifest

class RestorePurchasesRequest(
    receipt: String? = null
) : Request() {
    override val params: Map<String, String?> = mapOf("receipt" to receipt)

    override val endpoint
        get() = manifest.requestUrls.restorePurchases
}
