/*
 * Requests the manifest's history URL, read on every access, and sends no extra headers.
 */
package com.evradex.client.api

import com.evradex.client.manifest

class HistoryRequest : Request() {
  override val url: String
    get() = manifest.requestUrls.history

  override val headers: Map<String, String>
    get() = emptyMap()
}
