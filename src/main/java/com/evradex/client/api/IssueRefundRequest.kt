/*
 * Refund request at the manifest's URL; headers start as null until a caller assigns them.
 */
package com.evradex.client.api

import com.evradex.client.manifest

class IssueRefundRequest : Request() {
  override val url: String
    get() = manifest.requestUrls.issueRefund
  override var headers: Map<String, String>? = null
}
