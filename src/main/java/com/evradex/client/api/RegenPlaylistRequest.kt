/*
 * Builds a request to regenerate a playlist from a time within a sequence, sending every value as
 * text.
 */
package com.evradex.client.api

import com.evradex.Duration
import com.evradex.client.manifest

class RegenPlaylistRequest(
    sequenceId: String,
    sequenceTime: Duration,
    rewindAmount: Duration?,
    regenType: RegenType,
    playlistTypeId: Int
) : Request() {

    /**
     * The ?. chain leaves rewindAmount null instead of text when none is given, and regenType is
     * sent as its toString result.
     */
    override val params: Map<String, String?> = mapOf(
        "sequenceId" to sequenceId,
        "sequenceTime" to sequenceTime.seconds.toString(),
        "rewindAmount" to rewindAmount?.seconds?.toString(),
        "regenType" to regenType.toString(),
        "playlistTypeId" to playlistTypeId.toString()
    )

    override val endpoint
        get() = manifest.requestUrls.regenPlaylist
}
