/*
 * Posts a sequence id and favorited flag to the manifest's updateHistorySequenceFavorited
 * endpoint.
 */
package com.evradex.client.api

import com.evradex.client.manifest

class UpdateHistorySequenceFavoritedRequest(
    sequenceId: String,
    favorited: Boolean
) : Request() {
    /**
     * favorited is sent as "true" or "false".
     */
    override val params: Map<String, String?> = mapOf(
        "sequenceId" to sequenceId,
        "favorited" to favorited.toString()
    )

    /**
     * A getter, so the url is read from the manifest on each access.
     */
    override val endpoint
        get() = manifest.requestUrls.updateHistorySequenceFavorited
}
