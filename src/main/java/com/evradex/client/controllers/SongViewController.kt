/*
 * Controls a single song's screen. On creation it builds an audio player and loads the song's
 * audio only when audioUri is present, and it halts playback on release. A link click pauses the
 * audio, logs it, reports the song and link type to the server, and then opens the URL.
 */
package com.evradex.client.controllers

import com.evradex.client.CommonUri
import com.evradex.client.MediaPlayer
import com.evradex.client.ViewController
import com.evradex.client.api.LinkType
import com.evradex.client.api.RecordLinkClickedRequest
import com.evradex.client.api.Song
import com.evradex.client.createAudioPlayer
import com.evradex.client.singleton.App
import com.evradex.client.singleton.Logger
import com.evradex.client.singleton.Network
import com.evradex.client.views.SongView

class SongViewController(val song: Song) : ViewController() {
    override val view = SongView(this)

    private val mediaPlayer: MediaPlayer = createAudioPlayer(true).also { player ->
        song.audioUri?.let { player.load(CommonUri(it)) }
    }

    override fun release() {
        mediaPlayer.pause()
        mediaPlayer.stop()
    }

    fun onLinkClicked(url: String, linkType: LinkType) {
        Logger.log("$linkType ${song.id}")
        mediaPlayer.pause()
        Network.send(RecordLinkClickedRequest(songId = song.id, linkType = linkType))
        App.openUrl(url)
    }
}
