/*
 * Builds a request that records a song play, with an optional playlist id that stays a null entry
 * when absent.
 */
package com.evradex.client.api

import com.evradex.client.manifest

class RecordSongPlayRequest(
    songId: String,
    playlistId: String?
) : Request() {
    override val params: Map<String, String?> = mapOf(
        "songId" to songId,
        "playlistId" to playlistId
    )

    override val endpoint
        get() = manifest.requestUrls.recordSongPlay
}
