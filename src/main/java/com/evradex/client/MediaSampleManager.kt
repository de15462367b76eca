/*
 * Defines how a selector previews samples: prepare, look up a player and sample by index, play,
 * stop and release. The companion exposes the shared per-selector map and stops every entry in it.
 */
package com.evradex.client

import com.evradex.client.api.SettingSelectorType
import com.evradex.client.api.SongSample

interface MediaSampleManager {
    val isPlaying: Boolean
    fun prepare()
    fun playerAndSample(index: Int): Pair<MediaPlayer?, SongSample?>?
    fun stop()
    fun play()
    fun release()

    companion object {
        // Reads the top-level managers map, so each access returns the same instances.
        val managers: Map<SettingSelectorType, MediaSampleManager>
            get() = com.evradex.client.managers

        /** Stops every selector's sample. */
        fun stop() = managers.values.forEach { it.stop() }
    }
}
