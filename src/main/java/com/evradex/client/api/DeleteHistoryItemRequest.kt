/*
 * Request that removes one history entry, named by its practiceId, at the path the manifest gives.
 */
package com.evradex.client.api

import com.evradex.client.manifest

class DeleteHistoryItemRequest(practiceId: String) : Request() {
    override val params: Map<String, String> = mapOf("practiceId" to practiceId)

    override val path: String
        get() = manifest.requestUrls.deleteHistoryItem
}
