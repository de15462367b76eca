/*
 * Requests one practice's history details and sends the practice id as its only parameter.
 */
package com.evradex.client.api

import com.evradex.client.manifest

class HistoryDetailsRequest(
    practiceId: String,
) : Request() {
    override val params: Map<String, String?> = mapOf(
        "practiceId" to practiceId,
    )

    /**
     * Looked up from manifest() on every read rather than stored when the request is built.
     */
    override val endpoint: String
        get() = manifest().requestUrls.historyDetails
}
