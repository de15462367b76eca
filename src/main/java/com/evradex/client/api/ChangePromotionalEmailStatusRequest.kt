/*
 * Request that sets whether the user gets promotional email.
 */
package com.evradex.client.api

import com.evradex.client.manifest

class ChangePromotionalEmailStatusRequest(subscribe: Boolean) : Request() {

    /**
     * The Boolean is sent as the text "true" or "false" because params hold only strings.
     */
    override val params: Map<String, String> = mapOf("subscribe" to subscribe.toString())

    override val path: String
        get() = manifest.requestUrls.changePromotionalEmailStatus
}
