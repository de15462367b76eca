/*
 * Builds a purchase-recording request in which every purchase detail is optional. Only the trial
 * flag is required, and it is sent as the text "true" or "false".
 */
package com.evradex.client.api

import com.evradex.client.manifest

class RecordPurchaseRequest(
    receipt: String? = null,
    token: String? = null,
    productId: String? = null,
    sequenceId: String? = null,
    transactionId: String? = null,
    trial: Boolean
) : Request() {
    /**
     * A missing value stays in the map as a null entry under its key; it is not dropped.
     */
    override val params: Map<String, String?> = mapOf(
        "receipt" to receipt,
        "token" to token,
        "productId" to productId,
        "sequenceId" to sequenceId,
        "transactionId" to transactionId,
        "trial" to trial.toString()
    )

    override val endpoint
        get() = manifest.requestUrls.recordPurchase
}
