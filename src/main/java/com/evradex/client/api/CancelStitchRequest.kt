/*
 * Request that sends one url parameter to the cancel-stitch path taken from the manifest.
 */
package com.evradex.client.api

import com.evradex.client.manifest

class CancelStitchRequest(url: String) : Request() {
    override val params: Map<String, String> = mapOf("url" to url)

    /**
     * Looked up in the manifest on every read, while params are fixed when the request is built.
     */
    override val path: String
        get() = manifest.requestUrls.cancelStitch
}
