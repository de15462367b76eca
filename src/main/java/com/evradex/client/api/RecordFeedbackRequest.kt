package com.evradex.client.api

import com.evradex.Duration
import com.evradex.client.manifest

class RecordFeedbackRequest(
    feedback: String,
    feedbackType: FeedbackType,
    messageId: String,
    sequenceTime: Duration?,
    sequenceId: String?
) : Request() {
    /**
     * sequenceTime is sent as its seconds; without a practice it and sequenceId stay null.
     */
    override val params: Map<String, String?> = mapOf(
        "feedback" to feedback,
        "feedbackType" to feedbackType.toString(),
        "messageId" to messageId,
        "sequenceTime" to sequenceTime?.seconds?.toString(),
        "sequenceId" to sequenceId
    )

    override val endpoint
        get() = manifest.requestUrls.recordFeedback
}
