/*
 * Builds a request that records a named event, sending its properties as one JSON-encoded string
 * parameter.
 */
package com.evradex.client.api

import com.evradex.client.manifest
import com.evradex.json
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer

class RecordEventRequest(name: String, properties:Map<String,String?>):Request() {
    /**
     * Null property values are kept and encoded as JSON null, e.g. {"k":null}.
     */
    override val parameterMap:Map<String, String> = mapOf(
        "name" to name,
        "properties" to json.encodeToString(MapSerializer(String.serializer(), String.serializer().nullable), properties)
    )

    /**
     * Read from the manifest on every access rather than stored.
     */
    override val url: String
        get() = manifest().requestUrls.recordEvent
}
