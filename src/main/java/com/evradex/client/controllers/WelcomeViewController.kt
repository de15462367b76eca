/*
 * Controls the welcome screen, routing to SignInViewController in sign-in or register mode and
 * passing onSignInSuccess through. Dismissing it pops it from the App stack.
 */
package com.evradex.client.controllers

import com.evradex.client.ViewController
import com.evradex.client.controllers.start.StartViewController
import com.evradex.client.manifest
import com.evradex.client.singleton.App
import com.evradex.client.views.WelcomeView

class WelcomeViewController(private val onSignInSuccess: () -> Unit = {}) : ViewController() {
    override val view = WelcomeView(this)

    override fun onDismiss() {
        App.popViewController()
    }

    fun openSignIn() {
        App.pushViewController(SignInViewController(isRegister = false, onSignInSuccess = onSignInSuccess))
    }

    fun signUp() {
        // When onboarding is enabled, registration is pushed only from the prompt's callback; a
        // null onboardingConfig counts as disabled.
        if (manifest.onboardingConfig?.isEnabled() == true) {
            StartViewController.promptOnboarding {
                App.pushViewController(SignInViewController(isRegister = true, onSignInSuccess = onSignInSuccess))
            }
        } else {
            App.pushViewController(SignInViewController(isRegister = true, onSignInSuccess = onSignInSuccess))
        }
    }
}
