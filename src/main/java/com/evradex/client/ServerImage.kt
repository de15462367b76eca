package com.evradex.client

/**
 * An image downloaded from the server.
 */
interface ServerImage {
    fun getUrl(): String
}
