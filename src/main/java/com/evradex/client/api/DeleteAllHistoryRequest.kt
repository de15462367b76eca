/*
 * Request to clear all history; it sends no parameters, only the path from the manifest.
 */
package com.evradex.client.api

import com.evradex.client.manifest

class DeleteAllHistoryRequest : Request() {
    override val params: Map<String, String> = emptyMap()

    override val path: String
        get() = manifest.requestUrls.deleteAllHistory
}
