/*
 * Builds a request that renames a history sequence, sending the sequence id and new name as given.
 */
package com.evradex.client.api

import com.evradex.client.manifest

class RenameHistorySequenceRequest(
    sequenceId: String,
    name: String
) : Request() {
    override val params: Map<String, String?> = mapOf(
        "sequenceId" to sequenceId,
        "name" to name
    )

    override val endpoint
        get() = manifest.requestUrls.renameHistorySequence
}
