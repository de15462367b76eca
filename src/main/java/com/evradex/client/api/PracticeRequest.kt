package com.evradex.client.api

import com.evradex.client.manifest

class PracticeRequest(
    sequenceId: String,
    playlistTypeId: Int?,
    visualTypeId: Int,
) : Request() {
    override val endpoint: String get() = manifest().endpoints().practiceEndpoint()

    /**
     * A null playlistTypeId stays a null value rather than the text "null".
     */
    override val params = mapOf(
        "sequenceId" to sequenceId,
        "playlistTypeId" to playlistTypeId?.let { "$it" },
        "visualTypeId" to "$visualTypeId",
    )
}
