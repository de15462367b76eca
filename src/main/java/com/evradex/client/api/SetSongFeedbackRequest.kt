/*
 * Sends a song's feedback for the playlist it played in.
 */
package com.evradex.client.api

import com.evradex.client.manifest

class SetSongFeedbackRequest(
    songId: String,
    playlistId: String,
    feedback: SongFeedback
) : Request() {
    /**
     * feedback goes by its enum constant name, such as THUMBS_DOWN.
     */
    override val params: Map<String, String?> = mapOf(
        "songId" to songId,
        "playlistId" to playlistId,
        "feedback" to feedback.toString()
    )

    override val endpoint
        get() = manifest.requestUrls.setSongFeedback
}
