/*
 * Builds audio or video MediaPlayer instances and adds a toggle that switches between pause and
 * play based on the player's current state.
 */
package com.evradex.client

import com.evradex.Duration

fun createAudioPlayer(loop: Boolean = false) = MediaPlayer(
    isVideo = false,
    loop = loop,
    fullscreen = false,
)

fun createVideoPlayer(loop: Boolean, fullscreen: Boolean) = MediaPlayer(
    isVideo = true,
    loop = loop,
    fullscreen = fullscreen,
)

/**
 * When paused, play can still do nothing if there is no source or the media has ended without
 * looping.
 */
fun MediaPlayer.togglePlayPause() {
    if (isPlayerPlaying) {
        pause()
    } else {
        play()
    }
}
