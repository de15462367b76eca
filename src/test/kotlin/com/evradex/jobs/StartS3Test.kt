/*
 * Signs up an account through the server's signUp endpoint with an empty cred, then launches with
 * log-in required at start. It logs in from the welcome screen by filling the two text fields and
 * submitting. The controller stack must then be exactly the start screen plus the server's
 * message, on the new-practice page. The manifest must hold the address, and the message must
 * greet the first name.
 */
package com.evradex.jobs

import android.widget.EditText
import com.evradex.Harness
import com.evradex.client.controllers.MessageViewController
import com.evradex.client.controllers.SignInViewController
import com.evradex.client.controllers.WelcomeViewController
import com.evradex.client.controllers.start.NewPracticePage
import com.evradex.client.controllers.start.StartViewController
import com.evradex.client.manifest
import com.evradex.server.AppServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartS3Test {
    @Test
    fun loginAtStartReturnsToTheStartScreenAndGoesOnWithTheStartMessage() = Harness(AppServer(loginOnStart = true)).use { h ->
        h.post("signUp", "cred" to "", "email" to "ada@example.org", "password" to "secret", "firstName" to "Ada")
        h.launch()
        h.waitFor("the welcome screen") { h.top is WelcomeViewController }

        h.click("Log In")
        h.waitFor("the log-in screen") { h.top is SignInViewController }
        // The search is limited to the sign-in screen's own view, so the two fields destructured
        // are the address and the password.
        val (email, password) = h.views(EditText::class.java, h.top.view.androidView)
        email.setText("ada@example.org")
        password.setText("secret")
        (h.top as SignInViewController).onSubmitClicked()

        // Signed in: back on the start screen's first page, where the server's welcome follows.
        h.waitFor("the welcome message") { h.top is MessageViewController }
        assertEquals(listOf(StartViewController::class, MessageViewController::class), h.app.viewControllers.map { it::class })
        // Signing in must leave the start screen on its first page, not on any page it was showing
        // before.
        assertEquals(NewPracticePage, StartViewController.currentPage)
        assertEquals("ada@example.org", manifest.email)
        // The greeting uses the firstName given in the sign-up call above.
        assertTrue("Welcome, Ada" in h.texts())
    }
}
