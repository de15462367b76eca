package com.evradex.client.api

import com.evradex.client.manifest
import com.evradex.json

class LengthOptionsRequest(settings: Map<Int, Int>) : Request() {
    /**
     * Settings travel as one JSON object string, as in GenerateRequest.
     */
    override val params: Map<String, String?> = mapOf("settings" to json.encodeToString(settings))

    override val endpoint
        get() = manifest.requestUrls.lengthOptions
}
