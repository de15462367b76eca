package com.evradex.client

import com.evradex.Duration

expect class MediaPlayer(
    isVideo: Boolean,
    loop: Boolean = false,
    fullscreen: Boolean = false,
) {
    val isPlaying: Boolean

    val isPlayerPlaying: Boolean
    val position: Duration
    val duration: Duration

    var volume: Double

    fun setOnEndCallback(callback: () -> Unit)

    fun pause()
    fun play()

    fun stop()

    fun seekTo(time: Duration)

    fun load(uri: CommonUri?, seekTo: Duration? = null)
}

/**
 * Audio players are never fullscreen.
 */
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

fun MediaPlayer.togglePlayPause() {
    // isPlayerPlaying is used because isPlaying stays true after playback ends.
    if (isPlayerPlaying) {
        pause()
    } else {
        play()
    }
}
