package com.evradex.client

import com.evradex.client.api.SettingSelectorType
import com.evradex.client.api.SongSample

/**
 * Plays the one audio sample of each option of a selector, such as the voices. Each play loads the
 * option's sample into a new player, and stopping drops it.
 */
class SingleSampleManager(private val loop: Boolean, private val type: SettingSelectorType) : MediaSampleManager {
    private var sampleUrls: List<String?> = emptyList()
    private var player: MediaPlayer? = null

    override val isPlaying: Boolean
        get() = player?.isPlayerPlaying == true

    /** Reads the samples of the options in force, which change with the other settings. */
    override fun prepare() {
        sampleUrls = SequenceSettings.getOptions(type).map { it.audioSample }
    }

    /** The player of the option at index; null for an option without a sample. */
    override fun playerAndSample(index: Int): Pair<MediaPlayer?, SongSample?>? {
        val url = sampleUrls.getOrNull(index) ?: return null
        stop()
        val newPlayer = createAudioPlayer(loop)
        newPlayer.load(CommonUri(url), null)
        player = newPlayer
        return newPlayer to null
    }

    override fun stop() {
        player?.stop()
        player = null
    }

    override fun play() {
        player?.play()
    }

    override fun release() = stop()
}
