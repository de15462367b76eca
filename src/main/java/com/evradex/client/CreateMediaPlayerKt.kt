/*
 * Every call returns a new AndroidMediaPlayer built with the requested loop setting.
 */
package com.evradex.client

fun createMediaPlayer(
	video: Boolean,
	loop: Boolean,
	fullscreen: Boolean,
): MediaPlayer = AndroidMediaPlayer(
	loop = loop
)
