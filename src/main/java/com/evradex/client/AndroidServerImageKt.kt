package com.evradex.client

/**
 * Each call creates a new image, which starts its own download.
 */
actual fun createServerImage(url: String): ServerImage = AndroidServerImage(url)
