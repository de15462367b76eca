package com.evradex.client.api

import com.evradex.client.manifest

/**
 * Asks what to show on start; the reply is a MessageResponse.
 */
class MessageRequest : Request() {
    override val params: Map<String, String?> = emptyMap()

    override val endpoint
        get() = manifest.requestUrls.message
}
