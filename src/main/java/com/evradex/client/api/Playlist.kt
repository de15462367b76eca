/*
 * Holds a serializable playlist of songs and start times; the defaults let absent JSON keys still
 * decode.
 */
package com.evradex.client.api

import com.evradex.Duration
import kotlinx.serialization.Serializable

@Serializable
data class Playlist(
    val playlistId: String = "",
    val songs: MutableList<Song> = mutableListOf(),
    val startTimes: MutableList<Duration> = mutableListOf(),
    val playlistTypeId: Int = 0,
) : Response
