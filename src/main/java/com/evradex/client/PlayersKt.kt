/*
 * Two shortcuts into createMediaPlayer: createPlayer passes video false and createFullscreenPlayer
 * passes video true, with loop defaulting to false in both.
 */
package com.evradex.client

fun createPlayer(loop: Boolean = false): MediaPlayer = createMediaPlayer(
	video = false,
	loop = loop,
	fullscreen = false
)

fun createFullscreenPlayer(loop: Boolean = false, fullscreen: Boolean = false): MediaPlayer = createMediaPlayer(
	video = true,
	loop = loop,
	fullscreen = fullscreen
)
