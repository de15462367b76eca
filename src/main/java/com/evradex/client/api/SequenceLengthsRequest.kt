/*
 * Builds a request that sends sequence length settings as one JSON object parameter.
 */
package com.evradex.client.api

import com.evradex.client.manifest
import com.evradex.json
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer

class SequenceLengthsRequest(settings:Map<Int, Int>):Request() {
    override val parameterMap:Map<String, String>

    /**
     * Int map keys become quoted JSON object keys, e.g. {2: 5} is sent as {"2":5}.
     */
    init {
        parameterMap = mapOf(
            "settings" to json.encodeToString(MapSerializer(Int.serializer(), Int.serializer()), settings)
        )
    }

    override val url: String
        get() = manifest().requestUrls.sequenceLengths
}
