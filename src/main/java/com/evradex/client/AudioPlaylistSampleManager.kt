/*
 * Hands out one preloaded audio player per playlist, walking each playlist's samples in order.
 * playCounts holds the index of the next sample to load, and players holds at most one loaded
 * player per playlist. takePlayer removes the waiting player, loads the next sample at once and
 * reports the play over the network. prepare must run first, because until reset fills playCounts
 * no playlist can load.
 */
package com.evradex.client

import com.evradex.client.api.RecordSongPlayRequest
import com.evradex.client.api.SettingSelectorType
import com.evradex.client.api.SongSample
import com.evradex.client.singleton.Network

class AudioPlaylistSampleManager : MediaSampleManager {
    private fun currentPlaylistId(): Int? {
        return SequenceSettings.getResolvedOptionId(SettingSelectorType.PLAYLIST_TYPE)
    }

    /**
     * Keyed only by playlists that had samples at the last reset; a missing key makes
     * preparePlayer refuse the playlist.
     */
    private val playCounts = mutableMapOf<Int, Int>()

    private val players = mutableMapOf<Int, Pair<MediaPlayer, SongSample>>()

    private var prepared = false

    /** The player handed out last, which play and stop act on. */
    private var current: MediaPlayer? = null

    override val isPlaying: Boolean
        get() = current?.isPlayerPlaying == true

    /** Starts counting each playlist's samples on first use, then loads a player per playlist. */
    override fun prepare() {
        if (!prepared) {
            reset()
            prepared = true
        }
        prepareAll()
    }

    /** The next sample of the playlist option at index, in the order of the selector's options. */
    override fun playerAndSample(index: Int): Pair<MediaPlayer?, SongSample?>? {
        val playlistId = SequenceSettings.getOptions(SettingSelectorType.PLAYLIST_TYPE).getOrNull(index)?.id ?: return null
        return takePlayer(playlistId)?.also { current = it.first }
    }

    override fun play() {
        current?.play()
    }

    override fun stop() {
        current?.stop()
        current = null
    }

    fun isPrepared(): Boolean = prepared

    fun prepareAll() {
        playCounts.keys.forEach { preparePlayer(it) }
    }

    /**
     * Returns true when a player already waits, and false when the playlist is uncounted or its
     * samples are used up. With two samples, the first take hands out sample 0 and loads 1; the
     * second hands out 1 and finds nothing at index 2; a third returns null.
     */
    private fun preparePlayer(playlistId: Int): Boolean {
        if (players[playlistId] != null) return true
        val playCount = playCounts[playlistId] ?: return false
        val sample = SequenceSettings
                .getOptions(SettingSelectorType.PLAYLIST_TYPE)
                .find { it.id == playlistId }
                ?.samples
                ?.getOrNull(index = playCount) ?: return false

        val player = createAudioPlayer()
        player.load(CommonUri(sample.url))
        players[playlistId] = Pair(player, sample)
        playCounts[playlistId] = playCounts[playlistId]!! + 1
        return true
    }

    /**
     * Stops and drops all waiting players, restarts every playlist that has samples at index 0,
     * and preloads only the selected one.
     */
    fun reset() {
        playCounts.clear()
        players.forEach { (_, pair) -> pair.first.stop() }
        players.clear()
        SequenceSettings
                .getOptions(SettingSelectorType.PLAYLIST_TYPE)
                .filter { it.samples.isNotEmpty() }
                .forEach { playCounts[it.id] = 0 }
        currentPlaylistId()?.let { preparePlayer(it) }
    }

    override fun release() {
        stop()
        players.forEach { (_, pair) -> pair.first.stop() }
        players.clear()
    }

    /**
     * Counters are not rewound, so a later load for a removed playlist continues with the
     * following sample.
     */
    fun releaseOthers() {
        val selectedId = currentPlaylistId()
        val removeIds = players.keys.filter { selectedId == null || it != selectedId }
        removeIds.forEach {
            val (player, _) = players.remove(it)!!
            player.stop()
        }
    }

    fun takePlayer(playlistId: Int): Pair<MediaPlayer, SongSample>? {
        if (players[playlistId] == null && !preparePlayer(playlistId)) {
            return null
        }
        val (player, sample) = players.remove(playlistId)!!
        preparePlayer(playlistId)
        Network.send(RecordSongPlayRequest(sample.id, null))
        return Pair(player, sample)
    }
}
