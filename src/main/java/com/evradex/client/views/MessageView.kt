/*
 * Builds a full-screen message screen whose layout depends on one of three modes chosen from the
 * controller's message: a feedback form, a message with a link button, or plain content. The whole
 * view tree is built when the object is created, and every button calls straight back into the
 * controller. Only some modes create certain widgets, so those fields stay null in the other
 * modes. Once feedback is sent, showConfirmation swaps the form for a thank-you label, and
 * inputText returns whatever the user has typed.
 */
package com.evradex.client.views

import android.graphics.Color
import android.text.InputType
import android.view.Gravity
import android.widget.EditText
import com.evradex.client.AbstractView
import com.evradex.client.View
import com.evradex.client.Strings
import com.evradex.client.Util
import com.evradex.client.controllers.MessageViewController
import com.evradex.client.layout._RelativeLayout
import com.evradex.client.layout.above
import com.evradex.client.layout.addBackground
import com.evradex.client.layout.header
import com.evradex.client.layout.below
import com.evradex.client.layout.alignParentBottom
import com.evradex.client.layout.centerInParent
import com.evradex.client.layout.centerHorizontal
import com.evradex.client.layout.centerVertically
import com.evradex.client.layout.createRelativeLayout
import com.evradex.client.layout.customEditText
import com.evradex.client.layout.label
import com.evradex.client.layout.onBackgroundClick
import com.evradex.client.layout.relativeLayout
import com.evradex.client.layout.roundedTextButton
import com.evradex.client.layout.scrollView
import com.evradex.client.widget.sideMargin
import com.evradex.client.layout.textButton
import com.evradex.client.layout.wrapContent
import com.evradex.client.resources.Colors
import com.evradex.client.resources.FontWeight
import com.evradex.client.singleton.App
import com.evradex.client.widget.TextButton
import com.evradex.client.widget.tintBackground
import com.evradex.client.widget.setLabelColor
import com.evradex.client.widget.margin
import com.evradex.client.widget.fadeIn
import com.evradex.client.widget.hide
import com.evradex.client.widget.rowHeight
import com.evradex.fromSeconds
import org.jetbrains.anko.hintTextColor
import org.jetbrains.anko.singleLine
import androidx.core.view.ViewCompat

class MessageView(controller: MessageViewController) : AbstractView(), View {

    /**
     * Always assigned while root is built, so it is set before showConfirmation can run.
     */
    private lateinit var content: android.view.View
    /**
     * The input, submit button and footnote fields are set only in FEEDBACK mode, and the link
     * button only in LINK mode; in every other mode they stay null.
     */
    private var input: EditText? = null
    private var submitButton: TextButton? = null
    private var linkButton: TextButton? = null
    private var footnoteLabel: android.view.View? = null
    private var footerButton: TextButton? = null

    /**
     * Feedback is checked first, so a feedback message that also has a link still gets FEEDBACK.
     * This must be declared above root, because property initializers run in order and root reads
     * it.
     */
    private val state: MessageViewState = when {
        controller.message.isFeedback() -> MessageViewState.FEEDBACK
        controller.message.link != null -> MessageViewState.LINK
        else -> MessageViewState.CONTENT_ONLY
    }

    override val root: _RelativeLayout = createRelativeLayout {
        addBackground()
        relativeLayout {
            onBackgroundClick(App::hideKeyboard)
            val header = header(
                title = controller.message.title ?: "",
                onBackClicked = if (controller.blockOnBackClicked) null else controller::onBackClicked
            )

            // In FEEDBACK mode this is always false, so feedback screens never get a Close or
            // Cancel button.
            val showFooterButton = !controller.blockOnBackClicked && state != MessageViewState.FEEDBACK

            val footer = relativeLayout {
                horizontalMargin(margin)
                alignParentBottom()

                // Room for the back button, plus the input area in feedback mode
                height = (if (showFooterButton) 60 else 0) + when (state) {
                    MessageViewState.FEEDBACK -> (if (Util.isTablet()) 290 else 320)
                    else -> 0
                }

                if (showFooterButton) {
                    // LINK mode is the only other case that reaches here, so it gets Cancel.
                    val text = when (state) {
                        MessageViewState.CONTENT_ONLY -> Strings.close
                        else -> Strings.cancel
                    }

                    footerButton = textButton(text, 14, FontWeight.SEMIBOLD, Colors.white, controller::onBackClicked) {
                        size(wrapContent, rowHeight)
                        view.gravity = Gravity.CENTER
                        centerInParent()
                    }
                }
            }

            relativeLayout {
                fillWidth()
                horizontalMargin(margin)
                below(header)
                above(footer)

                // The bottom buttons are created before content and input, because both later
                // anchor themselves above these buttons with !!.
                when (state) {
                    MessageViewState.LINK -> {
                        // LINK is chosen only when link is non-null, so this !! cannot fail here.
                        val buttonText = controller.message.link!!.text

                        linkButton = roundedTextButton(buttonText, controller::onLinkClicked) {
                            alignParentBottom()
                            horizontalMargin(60)
                        }
                    }

                    MessageViewState.FEEDBACK -> {
                        // Falls back to the shared Submit string when the message gives no text of
                        // its own.
                        val buttonText = controller.message.submitText ?: Strings.submit

                        submitButton = roundedTextButton(buttonText, controller::submitClicked) {
                            alignParentBottom()
                            ViewCompat.setElevation(view, 0.3f)
                        }
                    }

                    MessageViewState.CONTENT_ONLY -> {}
                }

                // The message area. If the message has no text it stays an empty layout.
                content = relativeLayout {
                    below(header)
                    when (state) {
                        MessageViewState.LINK -> {
                            bottomMargin(margin)
                            fillWidth()
                            above(linkButton!!)
                        }
                        // In feedback mode this wraps its height under the header, which leaves
                        // the rest of the space for the input box below.
                        MessageViewState.FEEDBACK -> topMargin(if (Util.isTablet()) 4 else 10)
                        MessageViewState.CONTENT_ONLY -> {
                            fillWidth()
                            alignParentBottom()
                        }
                    }

                    controller.message.text?.let { messageText ->
                        when (state) {
                            // Feedback prompts are small, left-aligned text above the form, so
                            // they need no scroll view.
                            MessageViewState.FEEDBACK ->
                                label(messageText, 14, FontWeight.REGULAR, Colors.white, multiline = true) {
                                    view.gravity = Gravity.LEFT
                                }
                            else ->
                                scrollView {
                                    view.isVerticalScrollBarEnabled = false
                                    view.isHorizontalScrollBarEnabled = false
                                    fillHeight()
                                    centerVertically()

                                    relativeLayout {
                                        // Tablets use the smaller size, 20 against 25 on phones.
                                        val fontSize = if (Util.isTablet()) 20 else 25
                                        label(messageText, fontSize, FontWeight.REGULAR, Colors.white, multiline = true) {
                                            view.gravity = Gravity.CENTER
                                        }
                                    }
                                }
                        }
                    }
                }

                // The input stretches to fill the space between the message text and the submit
                // button, which keeps the submit button at the bottom.
                if (state == MessageViewState.FEEDBACK) {
                    input = customEditText {
                        fillHeight()
                        // The input is multi-line text; TYPE_TEXT_FLAG_MULTI_LINE together with
                        // singleLine = false lets Enter add new lines.
                        below(content, 2)
                        above(submitButton!!, if (Util.isTablet()) 15 else 20)
                        padding(10)
                        viewApply {
                            textSize = 16f
                            gravity = Gravity.TOP or Gravity.LEFT
                            setLabelColor(Colors.white)
                            tintBackground(Colors.inputBackground)
                            hint = controller.message.placeholder
                            hintTextColor = Color.LTGRAY
                            singleLine = false
                            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
                        }
                    }

                    // Hidden until the feedback is sent
                    footnoteLabel = label(Strings.feedbackThanks, 23, FontWeight.REGULAR, Colors.white, multiline = false) {
                        // It has no vertical anchor of its own, and the side margins keep the
                        // single line narrow and centred.
                        centerHorizontal()
                        horizontalMargin(160)
                        view.alpha = 0f
                    }
                }
            }
        }
    }

    /**
     * In non-feedback modes the null fields make every hide except content a no-op, and there is
     * no label to fade in.
     */
    fun showConfirmation() {
        content.hide()
        input?.hide()
        submitButton?.hide()
        footerButton?.hide()

        // The label starts at alpha 0, so this half-second fade is what makes it visible after the
        // form is hidden.
        footnoteLabel?.fadeIn(fromSeconds(0.5))
    }

    /**
     * Null outside FEEDBACK mode; an empty string if the user typed nothing.
     */
    val inputText: String?
        get() = input?.text?.toString()
}
