package com.evradex.client.views

/** What a message screen shows: a feedback form, a link button, or the text alone. */
enum class MessageViewState {
    FEEDBACK,
    LINK,
    CONTENT_ONLY,
}
