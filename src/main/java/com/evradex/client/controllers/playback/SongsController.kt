package com.evradex.client.controllers.playback

import com.evradex.Duration
import com.evradex.client.Strings
import com.evradex.client.api.Playlist
import com.evradex.client.api.RecordPlaylistStartedRequest
import com.evradex.client.api.RecordSongPlayRequest
import com.evradex.client.api.RegenPlaylistRequest
import com.evradex.client.api.RegenPlaylistResponse
import com.evradex.client.api.RegenType
import com.evradex.client.api.SetSongFeedbackRequest
import com.evradex.client.api.Song
import com.evradex.client.api.SongFeedback
import com.evradex.client.musicNote
import com.evradex.client.singleton.App
import com.evradex.client.singleton.Logger
import com.evradex.client.singleton.Network
import com.evradex.binarySearch

/**
 * Models the playlist state within a PlaybackViewController.
 *
 * - Tracks songs that have been played
 * - Handles regenerating the playlist when the user rewinds, skips or changes the playlist type
 * - Tracks the currently playing song
 */
class SongsController(private var playlist: Playlist?, private val sequenceId: String, private val playbackViewController: PlaybackViewController) {
    /**
     * The song currently playing.
     */
    private var currentSong: Song? = null

    /**
     * All songs that have been played by this playback.
     */
    private val playedSongs = mutableListOf<Song>()

    /**
     * Whether we're currently fetching a new playlist. Used to prevent the user from skipping again.
     */
    private var fetching = false

    /**
     * A playlist supplied at construction is recorded as started without a regen type; regenerated
     * playlists pass one.
     */
    init {
        playlist?.let {
            Network.send(RecordPlaylistStartedRequest(it.playlistId))
        }
    }

    /**
     * Update [currentSong]
     */
    private fun updateSong(song: Song?) {
        // This must be assigned before recording, since recordSongPlayed reads currentSong. The
        // listener fires even when the song becomes null.
        currentSong = song
        currentSong?.let { recordSongPlayed() }
        onSongUpdated()
    }

    /**
     * Records that the song currently playing in the player has been played.
     */
    fun recordSongPlayed() {
        // Prevent recording songs if the sequence is not playing.
        if (playbackViewController.isPlaying.not()) return

        val playlist = playlist ?: return
        val song = currentSong ?: return

        // Only consecutive repeats are skipped. Plays A, A record once, but A, B, A record three
        // times.
        if (playedSongs.isEmpty() || playedSongs.last().id != song.id) {
            playedSongs += song

            Network.send(RecordSongPlayRequest(
                songId = song.id,
                playlistId = playlist.playlistId
            ))
        }
    }

    /**
     * Callback for when song is updated
     */
    private var onSongUpdated: (() -> Unit) = {}

    /**
     * Passing null resets the callback to a no-op, so callers can detach without null checks.
     */
    fun setOnSongUpdated(listener: (() -> Unit)?) {
        onSongUpdated = listener ?: {}
    }

    /**
     * Requests a regenerated playlist of the given type and makes it the current playlist.
     */
    private fun fetchNewPlaylists(
        regenType: RegenType,
        rewindAmount: Duration?,
        typeId: Int,
        callback: (Boolean) -> Unit
    ) {
        // This stays true until any response arrives, which blocks skip and changePlaylistType
        // from starting a second regeneration.
        fetching = true
        val request = RegenPlaylistRequest(
            sequenceId,
            elapsedTime,
            rewindAmount,
            regenType,
            typeId
        )
        Network.send(request) {
            // This is cleared before branching, so errors and connection failures also re-enable
            // skipping.
            fetching = false
            it?.let {
                val response = RegenPlaylistResponse.fromJson(it)
                if (response.errorMessage != null) {
                    App.showAlert(
                        message = response.errorMessage,
                        onDismiss = {
                            App.dismissAlert()
                            syncCurrentSong()
                        }
                    )
                    // On a server error the old playlist is kept. The song is re-synced only once
                    // the alert is dismissed.
                    return@send callback(false)
                }

                // This is logged before the assignment below so that oldPlaylistId is still the
                // previous playlist.
                Logger.logEvent("fetch_new_playlists", mapOf(
                    "regenType" to regenType.toString(),
                    "oldPlaylistId" to playlist?.playlistId,
                    "newPlaylistId" to response.playlist?.playlistId,
                    "rewindAmount" to rewindAmount?.seconds
                ))
                // The response playlist may be null. Then nothing syncs, nowPlayingText is null,
                // and rewind and skip report false.
                playlist = response.playlist
                // Syncing first means any song play is recorded against the new playlist id.
                syncCurrentSong()
                playlist?.let {
                    Network.send(RecordPlaylistStartedRequest(it.playlistId, regenType))
                }
                return@send callback(true)
            }

            App.showError(onDismiss = {
                App.dismissAlert()
                syncCurrentSong()
            })
            return@send callback(false)
        }
    }

    /**
     * Sets currentSong to the song of the current playlist playing at elapsedTime.
     */
    fun syncCurrentSong() {
        playlist?.let { playlist ->
            val index = binarySearch(playlist.startTimes, elapsedTime)
            val song = playlist.songs[index]
            // Resyncing to the same song neither re-records it nor fires the listener.
            if (song != currentSong) {
                updateSong(song)
            }
        }
    }

    /* Event handlers below */

    private val elapsedTime: Duration
        get() = playbackViewController.elapsedTime()

    fun rewind(rewindAmount: Duration, callback: (Boolean) -> Unit) {
        // Without a playlist this fails immediately and sends no request.
        playlist?.let { fetchNewPlaylists(RegenType.REWIND, rewindAmount, it.playlistTypeId, callback) }
                ?: callback(false)
    }

    fun getPlaylist(): Playlist? = playlist

    val nowPlayingText: String?
        get() = currentSong?.takeIf { playlist != null && !fetching }?.let {
            "${it.title} ${musicNote()}\ufe0e ${it.artist}"
        }

    /**
     * This returns the same list that later plays append to.
     */
    val playedSongsSnapshot: List<Song> get() = playedSongs

    fun changePlaylistType(typeId: Int, callback: (Boolean) -> Unit) {
        // While fetching, this shows a loading alert and reports false when it is dismissed.
        fetching.takeIf { it }?.let {
            return App.showAlert(message = Strings.loadingPlaylistMessage()) {
                App.dismissAlert()
                callback(false)
            }
        }
        fetchNewPlaylists(RegenType.CHANGE_TYPE, null, typeId, callback)
    }

    fun skip(callback: (Boolean) -> Unit) {
        // Unlike changePlaylistType, a skip during a fetch fails silently. Otherwise, thumbs-down
        // feedback is sent before regenerating.
        fetching.takeIf { it.not() }?.let {
            playlist?.let {
                currentSong?.let { song ->
                    Network.send(SetSongFeedbackRequest(songId = song.id, playlistId = it.playlistId, feedback = SongFeedback.THUMBS_DOWN))
                }
                fetchNewPlaylists(RegenType.SKIP, null, it.playlistTypeId, callback)
            } ?: return callback(false)
        } ?: callback(false)
    }
}
