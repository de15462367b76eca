/*
 * A form post with no fields to the manifest's unlinkGoogle endpoint.
 */
package com.evradex.client.api

import com.evradex.client.manifest

class UnlinkGoogleRequest : Request() {
    override val params: Map<String, String?> = emptyMap()

    override val endpoint
        get() = manifest.requestUrls.unlinkGoogle
}
