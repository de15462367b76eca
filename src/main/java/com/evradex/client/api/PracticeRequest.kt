/*
 * Builds a practice request: the manifest supplies the endpoint, and the constructor arguments
 * become string parameters.
 */
package com.evradex.client.api

import com.evradex.Duration
import com.evradex.client.manifest

class PracticeRequest(
    sequenceId: String?,
    playlistTypeId: Int? = null,
    visualTypeId: Int = 0,
    sequenceToken: String? = null,
    workoutTime: Duration? = null,
    offline: Boolean = false,
) : Request() {
    override val endpoint: String get() = manifest().requestUrls.practice

    /**
     * Null arguments stay null in the map; workoutTime is sent as its seconds value, and ints and
     * booleans as their text.
     */
    override val params = mapOf(
        "sequenceId" to sequenceId,
        "playlistTypeId" to playlistTypeId?.let { "$it" },
        "visualTypeId" to "$visualTypeId",
        "sequenceToken" to sequenceToken,
        "workoutTime" to workoutTime?.seconds?.toString(),
        "offline" to "$offline",
    )
}
