package com.evradex.client.api

import com.evradex.client.manifest

/**
 * A link of a message or the menu is named by id, a song's store link by songId.
 */
class RecordLinkClickedRequest(
    id: String? = null,
    linkType: LinkType,
    songId: String? = null
) : Request() {
    override val params: Map<String, String?> = mapOf(
        "id" to id,
        "linkType" to linkType.toString(),
        "songId" to songId
    )

    override val endpoint
        get() = manifest.requestUrls.recordLinkClicked
}
