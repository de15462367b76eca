/*
 * Shows a list of songs and opens a tapped song by pushing a SongViewController onto the app's
 * navigation stack.
 */
package com.evradex.client.controllers

import com.evradex.client.ViewController
import com.evradex.client.api.Song
import com.evradex.client.singleton.App
import com.evradex.client.views.PlaylistView

class PlaylistViewController(val songs: List<Song>) : ViewController() {
    fun openSong(song: Song) {
        App.pushViewController(SongViewController(song))
    }

    override val view = PlaylistView(this)
}
