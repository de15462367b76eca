/*
 * Shows a Message and lets the user follow its link or send typed feedback. A link click is
 * logged, recorded with the server and then opened. Non-empty feedback that differs from the
 * prefilled text is sent with the optional sequence id and time, then confirmed. The screen closes
 * itself after 1.5 seconds; any other input closes it at once. The submitted and closed flags keep
 * submission and closing to one time each, and blockOnBackClicked turns closing off entirely.
 */
package com.evradex.client.controllers

import com.evradex.Duration
import com.evradex.client.ViewController
import com.evradex.client.api.FeedbackType
import com.evradex.client.api.LinkType
import com.evradex.client.api.Message
import com.evradex.client.api.RecordFeedbackRequest
import com.evradex.client.api.RecordLinkClickedRequest
import com.evradex.client.singleton.App
import com.evradex.client.singleton.Logger
import com.evradex.client.singleton.Network
import com.evradex.client.views.MessageView
import com.evradex.fromSeconds

/**
 * View Controller for sending messages or feedback, and for viewing them
 */
class MessageViewController(
    val message: Message,
    private val feedbackType: FeedbackType = FeedbackType.OTHER,
    private val sequenceId: String? = null,
    private val sequenceTime: Duration? = null,
    val blockOnBackClicked: Boolean = false,
) : ViewController() {
    override fun onViewBecameVisible() {
        Logger.logEvent("message_seen", mapOf("id" to message.id))
    }

    fun onLinkClicked() {
        // Callers must only invoke this when the message has a link, otherwise the non-null
        // assertion throws.
        message.link!!.let { link ->
            Logger.logEvent("message_link_clicked", mapOf("id" to link.id))

            Network.send(
                request = RecordLinkClickedRequest(
                    id = link.id,
                    linkType = LinkType.MESSAGE
                )
            )
            App.openUrl(link.url)
        }
    }

    fun submitClicked() {
        if (submitted) return

        App.hideKeyboard()

        // Empty input, or input left equal to the prefilled text, sends nothing and takes the run
        // branch to close immediately.
        messageView.inputText?.takeIf(String::isNotEmpty)?.takeIf { it != message.prefilledText }?.let { inputText ->
            Logger.logEvent("submitted_feedback")
            Network.send(
                request = RecordFeedbackRequest(
                    feedback = inputText,
                    feedbackType = feedbackType,
                    messageId = message.id,
                    sequenceTime = sequenceTime,
                    sequenceId = sequenceId
                )
            )
            // Set right after sending so taps during the confirmation delay do not send the
            // feedback again.
            submitted = true
            messageView.showConfirmation()
            // If blockOnBackClicked is true this delayed close returns early and the confirmation
            // stays on screen.
            App.runAfter(fromSeconds(1.5)) { onBackPressed() }
        } ?: run {
            onBackPressed()
        }
    }

    private var closed = false
    private var submitted = false

    override fun onBackPressed() {
        // closed prevents a second pop when a manual back and the delayed close from submitClicked
        // both fire.
        if (blockOnBackClicked || closed) return
        closed = true
        App.hideKeyboard()
        super.onBackPressed()
    }

    override fun onViewDisappeared() {
        App.hideKeyboard()
    }

    private val messageView = MessageView(this)
    override val view get() = messageView
}
