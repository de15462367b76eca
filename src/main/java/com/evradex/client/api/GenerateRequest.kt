/*
 * Request that sends a map of integer settings as one JSON string parameter to the generate path.
 */
package com.evradex.client.api

import com.evradex.client.manifest
import com.evradex.json
import kotlinx.serialization.encodeToString

class GenerateRequest(settings: Map<Int, Int>) : Request() {

    /**
     * Int keys come out as JSON string keys, so {1=5} is sent as {"1":5}.
     */
    override val params: Map<String, String> = mapOf("settings" to json.encodeToString(settings))

    override val path: String
        get() = manifest.requestUrls.generate
}
