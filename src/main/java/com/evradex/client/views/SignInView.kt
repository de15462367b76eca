/*
 * Builds the sign-in form in one relative layout, anchoring each new element to the one placed
 * before it. The controller decides which optional parts appear and receives every click. It reads
 * the typed email and password through the getters, and shows or hides the overlay with showView
 * and hideView.
 */
package com.evradex.client.views

import android.view.inputmethod.EditorInfo
import com.evradex.client.AbstractView
import com.evradex.client.Strings
import com.evradex.client.View
import com.evradex.client.controllers.CommonKeyboardType
import com.evradex.client.controllers.SignInViewController
import com.evradex.client.layout._RelativeLayout
import com.evradex.client.layout.addBackground
import com.evradex.client.layout.addOverlay
import com.evradex.client.layout.below
import com.evradex.client.layout.centerHorizontal
import com.evradex.client.layout.createRelativeLayout
import com.evradex.client.layout.header
import com.evradex.client.layout.label
import com.evradex.client.layout.roundedTextButton
import com.evradex.client.layout.textButton
import com.evradex.client.resources.Colors
import com.evradex.client.resources.FontWeight
import com.evradex.client.resources.TextAlign
import com.evradex.client.widget.SettingsFormField
import com.evradex.client.widget.hide
import com.evradex.client.widget.settingsFormField
import com.evradex.client.widget.show
import com.evradex.client.widget.sideMargin

/**
 * E-mail and password form for logging in or signing up, with forgot password (log-in only) and
 * the Facebook and Google buttons the manifest turns on. Each part sits below the one before.
 */
class SignInView(private val controller: SignInViewController) : AbstractView(), View {
    /** Assigned inside the root initializer. */
    private lateinit var emailField: SettingsFormField
    /**
     * Like emailField, this is assigned while root is built and must not be read before that.
     */
    private lateinit var passwordField: SettingsFormField
    private lateinit var overlay: android.view.View

    override val root: _RelativeLayout = createRelativeLayout {
        addBackground()

        // last holds the lowest view added so far, and each optional part anchors to it, so a
        // skipped part leaves no gap.
        var last: android.view.View = header(controller.title, onBackClicked = controller::onBackClicked)

        controller.subtitle?.let {
            last = label(it, 16, FontWeight.REGULAR, Colors.white, TextAlign.CENTER, multiline = true) {
                below(last, 20)
                horizontalMargin(sideMargin)
            }
        }

        // The Next key moves focus to the password field; the lambda runs only on a key press,
        // after passwordField has been assigned.
        emailField = settingsFormField(Strings.emailLabel(), CommonKeyboardType.EMAIL_ADDRESS, EditorInfo.IME_ACTION_NEXT, null, { passwordField.requestFocus() }) {
            below(last)
            horizontalMargin(sideMargin)
        }

        // Done clears focus and then submits, as the main button does.
        passwordField = settingsFormField(Strings.passwordHint, CommonKeyboardType.PASSWORD, EditorInfo.IME_ACTION_DONE, null, {
            passwordField.clearFocus()
            controller.onSubmitClicked()
        }) {
            // Anchored to emailField directly, because last was not moved to the email field.
            below(emailField)
            horizontalMargin(sideMargin)
        }

        // The submit button carries the screen's title as its label; from here on last follows
        // each button.
        last = roundedTextButton(controller.title, controller::onSubmitClicked, height = SignInViewConstants.buttonHeight) {
            below(passwordField, 20)
        }

        if (!controller.isRegister) {
            last = textButton(Strings.forgotPassword, controller::forgotPasswordClicked, 14, FontWeight.SEMIBOLD) {
                centerHorizontal()
                below(last, 10)
            }
        }

        if (controller.showFacebook) {
            last = roundedTextButton(Strings.facebookSignIn, controller::facebookClicked, height = SignInViewConstants.buttonHeight) {
                below(last, 20)
            }
        }

        // Nothing goes below the Google button, so last is not updated here.
        if (controller.showGoogle) {
            roundedTextButton(Strings.googleSignIn, controller::googleClicked, height = SignInViewConstants.buttonHeight) {
                below(last, 10)
            }
        }

        // Added after every form view, so it draws over all of them.
        overlay = addOverlay()
    }

    /**
     * Each read returns the field's current text; nothing is cached.
     */
    val email: String
        get() = emailField.text

    val password: String
        get() = passwordField.text

    /** The overlay with the spinner, while a sign-in request runs. */
    fun showView() = overlay.show()

    /**
     * Removes the overlay that showView put up.
     */
    fun hideView() = overlay.hide()
}
