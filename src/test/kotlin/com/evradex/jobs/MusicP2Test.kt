/*
 * Starts a practice and checks that the first song play and the playlist start are recorded on the
 * server. It then checks that Skip gives that song a thumbs-down, starts a new playlist recorded
 * with regen type SKIP, and plays and shows a different song.
 */
package com.evradex.jobs

import com.evradex.Harness
import com.evradex.client.controllers.playback.PlaybackViewController
import com.evradex.client.singleton.App
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** P2: the songs heard are recorded; Skip gives the song a thumbs-down and plays a new playlist without it. */
@RunWith(RobolectricTestRunner::class)
class MusicP2Test {
    @Test
    fun songsAreRecordedAndSkipReplacesTheSong() = Harness().use { h ->
        h.launch()
        h.click("Start Practice")
        h.waitFor("the practice") { h.top is PlaybackViewController }
        val playback = h.top as PlaybackViewController
        val user = h.server.users.byCred(App.credentials())!!
        val playlist = playback.songsController.getPlaylist()!!
        val first = playlist.songs.first()
        // Collects the fields of every request the server kept for one route, in the order they
        // were kept.
        fun sent(route: String) = user.kept.filter { it.first == route }.map { it.second }
        h.waitFor("the start and the first song to be recorded") { sent("recordSongPlay").isNotEmpty() && sent("recordPlaylistStarted").isNotEmpty() }
        // single requires exactly one song play so far.
        assertEquals(first.id, sent("recordSongPlay").single()["songId"])
        assertEquals(playlist.playlistId, sent("recordPlaylistStarted").single()["playlistId"])

        h.click("Skip")
        // The second recordPlaylistStarted entry is the playlist made by the skip.
        h.waitFor("a new playlist") { sent("recordPlaylistStarted").size == 2 }
        // The thumbs-down set must hold only the skipped song's id.
        assertEquals(setOf(first.id), user.thumbsDown)
        assertEquals("SKIP", sent("recordPlaylistStarted").last()["regenType"])
        val now = playback.songsController.getPlaylist()!!
        // The playlist must have a new id, not be the same playlist restarted.
        assertNotEquals(playlist.playlistId, now.playlistId)
        // The song skipped is not played again: another one takes its place, shown and recorded.
        h.waitFor("another song") { playback.songsController.nowPlayingText?.startsWith(first.title) == false }
        // The now-playing text must also be on screen.
        assertTrue(playback.songsController.nowPlayingText in h.texts())
        assertNotEquals(first.id, sent("recordSongPlay").last()["songId"])
    }
}
