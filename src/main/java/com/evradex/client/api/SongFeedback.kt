package com.evradex.client.api

/**
 * Sent by constant name; a skipped song counts as THUMBS_DOWN.
 */
enum class SongFeedback {
    THUMBS_DOWN
}
