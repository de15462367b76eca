package com.evradex.client.api

import com.evradex.client.manifest

/** Turns a subscription's automatic renewal on or off. */
class SetAutoRenewRequest(productId: String, autoRenew: Boolean) : Request() {
    override val params: Map<String, String> = mapOf("productId" to productId, "autoRenew" to autoRenew.toString())

    override val path: String
        get() = manifest.requestUrls.setAutoRenew
}
