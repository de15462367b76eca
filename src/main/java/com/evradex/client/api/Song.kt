package com.evradex.client.api

import kotlinx.serialization.Serializable

/**
 * imageUrl is appended to the manifest's artworkUrlPrefix; the store urls are null when the song
 * is not in that store.
 */
@Serializable
data class Song(
    val id: String = "",
    val title: String = "",
    val artist: String = "",
    val imageUrl: String = "",
    val audioUri: String? = null,
    val itunesUrl: String? = null,
    val spotifyUrl: String? = null,
    val amazonUrl: String? = null
) : Response
