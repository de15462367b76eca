package com.evradex.client.api

import com.evradex.client.manifest

class RecordPlaylistStartedRequest(
    playlistId: String,
    regenType: RegenType? = null
) : Request() {
    /**
     * The first playlist of a practice has no regenType; the key stays, holding null.
     */
    override val params: Map<String, String?> = mapOf(
        "playlistId" to playlistId,
        "regenType" to regenType?.toString()
    )

    override val endpoint
        get() = manifest.requestUrls.recordPlaylistStarted
}
