package com.evradex.client.controllers.playback

import com.evradex.Duration
import com.evradex.client.api.OfflineUrlRequest
import com.evradex.client.api.Request
import com.evradex.client.api.Sequence
import com.evradex.client.manifest

/**
 * Builds the requests for a practice's video: streamed from a start time, or stitched whole for
 * download. Both ask for the video with the manifest's default practice settings.
 */
object PlaybackUtil {
    /**
     * The reply is a PlaybackUrlResponse: the url streams the sequence from startTime on, and its
     * duration is the practice's length on the sequence timeline.
     */
    fun playbackUrlRequest(sequence: Sequence, playlistId: String?, startTime: Duration): Request {
        val videoParams = offlineUrlRequest(sequence.sequenceId, playlistId).params
        return object : Request() {
            override val params = videoParams + ("sequenceStartTime" to startTime.seconds.toString())

            override val endpoint
                get() = manifest.requestUrls.playbackUrl
        }
    }

    fun offlineUrlRequest(sequenceId: String, playlistId: String?) = OfflineUrlRequest(
        sequenceId = sequenceId,
        playlistId = playlistId,
        audioBalance = manifest.defaultAudioBalance,
        includeCountdown = manifest.defaultShowCountdown,
        includeOverlay = manifest.defaultShowOverlay,
        includePoseNames = manifest.defaultDisplayEnglishNames,
        includeClosedCaptions = manifest.defaultShowSubtitles,
        mirrorVideo = false,
        videoQualityId = manifest.defaultVideoQualityId,
    )
}
