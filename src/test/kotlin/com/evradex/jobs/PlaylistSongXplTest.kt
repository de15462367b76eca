/*
 * Opens the playlist of the only practice in the history and taps that practice's first song. It
 * checks that the song screen shows that song's title and artist and offers no store-link row,
 * then that the restore control returns to the playlist.
 */
package com.evradex.jobs

import com.evradex.Harness
import com.evradex.client.Strings
import com.evradex.client.controllers.PlaylistViewController
import com.evradex.client.controllers.SongViewController
import com.evradex.client.singleton.HistoryUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** X-PL: the playlist's songs open their details; the stand-in's songs carry no store links, so none is offered. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1600dp")
class PlaylistSongXplTest {
    @Test
    fun songRowOpensItsDetailsAndBackReturns() = Harness().use { h ->
        h.launch()
        h.openHistory()
        // single() fails the test unless the history holds exactly one practice. The song is read
        // before navigating so that its title can later be tapped by text and its id compared.
        val song = HistoryUtil.getHistoryItems().single().songs.first()
        h.click("10 min Beginner")
        h.click(Strings.playlist)

        h.click(song.title)
        assertEquals(song.id, (h.top as SongViewController).song.id)
        assertTrue(h.texts().containsAll(listOf(song.title, song.artist)))
        assertTrue(h.texts().none { it == Strings.viewOnSpotify || it == Strings.viewOnItunes || it == Strings.viewOnAmazon })

        h.click(Strings.restore)
        assertTrue(h.top is PlaylistViewController)
    }
}
