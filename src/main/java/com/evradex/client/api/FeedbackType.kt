package com.evradex.client.api

/**
 * Sent by constant name with a feedback message.
 */
enum class FeedbackType {
    OTHER,
    PRACTICE_FEEDBACK
}
