/*
 * Builds a request reporting a chosen teaser option, sending the type, teaser values and final
 * value as strings.
 */
package com.evradex.client.api

import com.evradex.client.manifest

class RecordTeaserOptionSelectedRequest(typeId:Int, teaserValues:List<Int>, finalValue:Int):Request() {
    /**
     * Teaser values are joined with commas, e.g. [3, 7] becomes "3,7".
     */
    override val parameterMap:Map<String, String> = mapOf(
        "typeId" to typeId.toString(),
        "teaserValues" to teaserValues.joinToString(",", transform = Int::toString),
        "finalValue" to finalValue.toString()
    )

    override val url: String
        get() = manifest().requestUrls.recordTeaserOptionSelected
}
