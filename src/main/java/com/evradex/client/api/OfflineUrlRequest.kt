/*
 * Requests an offline URL for a sequence, sending each playback option as a string parameter to
 * the endpoint named in the manifest.
 */
package com.evradex.client.api

import com.evradex.client.manifest

class OfflineUrlRequest(
    sequenceId: String,
    playlistId: String?,
    audioBalance: Double,
    includeCountdown: Boolean,
    includeOverlay: Boolean,
    includePoseNames: Boolean,
    includeClosedCaptions: Boolean,
    mirrorVideo: Boolean,
    videoQualityId: Int,
) : Request() {
    /**
     * Templates turn each value into a string, so booleans become "true" or "false" and an
     * audioBalance of 0.5 becomes "0.5"; playlistId can stay null.
     */
    override val params = mapOf(
        "sequenceId" to sequenceId,
        "playlistId" to playlistId,
        "audioBalance" to "$audioBalance",
        "includeCountdown" to "$includeCountdown",
        "includeOverlay" to "$includeOverlay",
        "includePoseNames" to "$includePoseNames",
        "includeClosedCaptions" to "$includeClosedCaptions",
        "mirrorVideo" to "$mirrorVideo",
        "videoQualityId" to "$videoQualityId",
    )

    override val endpoint: String
        get() = manifest().requestUrls.offlineUrl
}
