package com.evradex.client.controllers

import com.evradex.client.MANIFEST
import com.evradex.client.Strings
import com.evradex.client.ViewController
import com.evradex.client.api.ForgotPasswordRequest
import com.evradex.client.api.ForgotPasswordResponse
import com.evradex.client.api.LoginRequest
import com.evradex.client.api.Request
import com.evradex.client.api.SignUpRequest
import com.evradex.client.api.SignUpResponse
import com.evradex.client.api.Status
import com.evradex.client.manifest
import com.evradex.client.singleton.App
import com.evradex.client.singleton.Logger
import com.evradex.client.singleton.Network
import com.evradex.client.views.SignInView

/**
 * Log-in (or sign-up, with isRegister) by e-mail and password, Facebook or Google. A reply with a
 * credential signs the user in: the manifest is fetched again with it, then onSignInSuccess runs.
 */
class SignInViewController(
    val isRegister: Boolean,
    private val onSignInSuccess: () -> Unit,
) : ViewController() {
    val helper = SignInViewControllerHelper(this)

    val title: String
        get() = (if (isRegister) manifest.signUpTitle else manifest.loginTitle)
            ?: if (isRegister) Strings.signUp else Strings.logIn

    val subtitle: String?
        get() = if (isRegister) manifest.signUpSubtitle else manifest.loginSubtitle

    val showFacebook: Boolean
        get() = manifest.displayFacebookSignInButton

    val showGoogle: Boolean
        get() = manifest.displayGoogleSignInButton

    override val view = SignInView(this)

    /** The typed address, trimmed; null once the user is told it is not valid. */
    private fun enteredEmail(): String? {
        val email = view.email.trim()
        if (isValidEmail(email)) return email
        App.showAlert(Strings.invalidEmail())
        return null
    }

    fun onSubmitClicked() {
        val email = enteredEmail() ?: return
        App.hideKeyboard()
        send(if (isRegister) SignUpRequest(email = email, password = view.password) else LoginRequest(email, view.password))
    }

    fun forgotPasswordClicked() {
        val email = enteredEmail() ?: return
        view.showView()
        Network.send(ForgotPasswordRequest(email)) { json ->
            view.hideView()
            if (json == null) App.showError() else App.showAlert(ForgotPasswordResponse.parse(json).message)
        }
    }

    fun facebookClicked() {
        view.showView()
        helper.signInWithFacebook()
    }

    fun googleClicked() {
        view.showView()
        helper.signInWithGoogle()
    }

    fun onFacebookCancelled() = view.hideView()

    fun onFacebookError(message: String?) = showError(message)

    fun onFacebookProfileError(message: String?) = showError(message)

    /** Facebook may withhold the e-mail address; it is then sent as absent. */
    fun onFacebookSignIn(email: String, token: String, firstName: String, lastName: String) = send(
        SignUpRequest(email = email.ifEmpty { null }, facebookIdToken = token, firstName = firstName, lastName = lastName),
    )

    fun onGoogleSignIn(email: String, idToken: String?, firstName: String, lastName: String) = send(
        SignUpRequest(email = email, googleIdToken = idToken, firstName = firstName, lastName = lastName),
    )

    fun onGoogleSignInError(message: String?) = showError(message)

    private fun showError(message: String?) {
        view.hideView()
        App.showError(message)
    }

    /** A reply without a credential is a refusal, shown with the server's message. */
    private fun send(request: Request) {
        view.showView()
        Network.send(request) { json ->
            val cred = json?.let { SignUpResponse.fromJson(it).cred }
            when {
                json == null -> showError(null)
                cred.isNullOrEmpty() -> {
                    view.hideView()
                    App.showAlert(Status.parse(json).message)
                }
                else -> {
                    Logger.logEvent(if (isRegister) "signed_up" else "logged_in")
                    // Requests carry the manifest's cred, so the next manifest is the signed-in user's.
                    MANIFEST = manifest.copy(cred = cred)
                    App.getManifest {
                        view.hideView()
                        onSignInSuccess()
                    }
                }
            }
        }
    }

    companion object {
        private val emailPattern = Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")

        /** One @ with a non-empty name before it and a dotted domain after it, without spaces. */
        fun isValidEmail(email: String): Boolean = emailPattern.matches(email)
    }
}
