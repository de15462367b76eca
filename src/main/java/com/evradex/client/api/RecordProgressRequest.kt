/*
 * Builds a request that reports a played span of a sequence. The start and end times are sent as
 * the text of their seconds values.
 */
package com.evradex.client.api

import com.evradex.Duration
import com.evradex.client.manifest

class RecordProgressRequest(
    sequenceId: String,
    sequenceStartTime: Duration,
    sequenceEndTime: Duration
) : Request() {

    override val params: Map<String, String?> = mapOf(
        "sequenceId" to sequenceId,
        "sequenceStartTime" to sequenceStartTime.seconds.toString(),
        "sequenceEndTime" to sequenceEndTime.seconds.toString()
    )

    /**
     * This custom getter reads the manifest again on each access, while params is fixed when the
     * object is built.
     */
    override val endpoint
        get() = manifest.requestUrls.recordProgress
}
