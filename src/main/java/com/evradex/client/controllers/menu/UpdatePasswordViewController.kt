/*
 * Submitting checks the two password fields, then sends UpdatePasswordRequest and parses the reply
 * as a Status. Only a successful status closes the screen and runs onSubmit. A failed request or a
 * refusal shows an alert and leaves the screen open.
 */
package com.evradex.client.controllers.menu

import com.evradex.client.Strings
import com.evradex.client.ViewController
import com.evradex.client.api.Status
import com.evradex.client.api.UpdatePasswordRequest
import com.evradex.client.singleton.App
import com.evradex.client.singleton.Network
import com.evradex.client.views.menu.UpdatePasswordView

/** Sets or changes the password; onSubmit runs once the server has accepted it. */
class UpdatePasswordViewController(
    val message: String? = null,
    private val onSubmit: () -> Unit = {},
) : ViewController() {
    override val view = UpdatePasswordView(this)

    val submitButtonText: String
        get() = Strings.submit

    fun onSubmitClicked() {
        val password = view.newPassword
        // An empty password, or fields that differ (for example "abc" and "abd"), raise an alert,
        // and nothing is sent.
        if (password.isEmpty() || password != view.confirmPassword) {
            App.showAlert(Strings.passwordMismatch)
            return
        }
        App.hideKeyboard()
        view.showView()
        Network.send(UpdatePasswordRequest(password)) {
            view.hideView()
            // A null reply means the request failed, and the generic error is shown.
            val status = it?.let(Status::parse)
            when {
                status == null -> App.showError()
                // On a refusal, the server's message is shown.
                !status.isSuccess() -> App.showAlert(status.message)
                else -> {
                    // The screen closes before onSubmit runs.
                    onBackPressed()
                    onSubmit()
                }
            }
        }
    }
}
