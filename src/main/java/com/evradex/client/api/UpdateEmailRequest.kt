/*
 * Posts the given address as the one email field to the manifest's updateEmail endpoint.
 */
package com.evradex.client.api

import com.evradex.client.manifest

/**
 * The reply is a Status.
 */
class UpdateEmailRequest(email: String) : Request() {
    override val params: Map<String, String?> = mapOf("email" to email)

    override val endpoint
        get() = manifest.requestUrls.updateEmail
}
