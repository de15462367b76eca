package com.evradex.client.api

import com.evradex.client.manifest

/**
 * The code is sent as typed; the reply is a Status.
 */
class SubmitCodeRequest(code: String) : Request() {
    override val params: Map<String, String?> = mapOf("code" to code)

    override val endpoint
        get() = manifest.requestUrls.submitCode
}
