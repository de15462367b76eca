/*
 * Creates an account by calling the server's signUp route in-process and clears its welcomePending
 * flag before launching. It then drives the log-in screen reached from the welcome screen. A local
 * alert helper waits for an alert, joins its title and message, and closes it, so each check reads
 * the text and goes back to sign-in. In order, the test tries a malformed and then a valid address
 * for a forgotten password, cancelled Facebook and Google attempts, and a wrong password. The
 * correct password then reaches the start screen and stores the address in the manifest.
 */
package com.evradex.jobs

import android.app.Activity
import android.content.Intent
import android.text.InputType
import android.widget.EditText
import com.evradex.Harness
import com.evradex.client.Strings
import com.evradex.client.controllers.AlertViewController
import com.evradex.client.controllers.SignInViewController
import com.evradex.client.controllers.WelcomeViewController
import com.evradex.client.controllers.start.StartViewController
import com.evradex.client.manifest
import com.evradex.server.AppServer
import com.evradex.server.Call
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf

/** W3 log in by e-mail, forgot password, and Facebook and Google coming back cancelled. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1600dp")
class SignInW3Test {
    @Test
    fun logInChecksTheAddressNamesServerRefusalsAndSignsIn() = Harness(AppServer(loginOnStart = true)).use { h ->
        h.server.users.routes.getValue("signUp")(Call(h.server, mapOf("email" to "bea@example.com", "password" to "pw1")))
        h.server.users.byEmail("bea@example.com")!!.welcomePending = false
        h.launch()
        h.waitFor("the welcome screen") { h.top is WelcomeViewController }
        h.click(Strings.logIn)
        val signIn = h.top as SignInViewController
        // Destructuring takes the first two EditTexts in the order views returns them, here the
        // address field and then the password field.
        val (email, password) = h.views(EditText::class.java)
        // The address gets a text keyboard laid out for e-mail.
        assertEquals(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, email.inputType)
        fun alert(): String {
            h.waitFor("an alert") { h.top is AlertViewController }
            // Closing the alert inside the helper is what lets the next step tap controls on the
            // sign-in screen again.
            return (h.top as AlertViewController).run { listOfNotNull(title, message).joinToString(" ") }.also { h.click(Strings.close) }
        }

        email.setText("bea")
        h.click(Strings.forgotPassword)
        assertTrue(alert().contains(Strings.invalidEmail()))
        email.setText("bea@example.com")
        h.click(Strings.forgotPassword)
        assertTrue(alert().contains("We sent a link to reset your password to bea@example.com."))

        h.click(Strings.facebookSignIn)
        assertEquals(signIn, h.top)
        h.click(Strings.googleSignIn)
        // The Google request is started for a result, and the test reads it back from
        // Robolectric's record.
        val google = shadowOf(h.activity).nextStartedActivityForResult
        // Sending back RESULT_CANCELED with an empty intent is what leads the app to the cancelled
        // alert checked next.
        shadowOf(h.activity).receiveResult(google.intent, Activity.RESULT_CANCELED, Intent())
        assertTrue(alert().contains("cancelled"))
        assertEquals(signIn, h.top)

        password.setText("wrong")
        h.click("Log in")
        assertTrue(alert().contains("Wrong password."))
        password.setText("pw1")
        h.click("Log in")
        // top is compared with the StartViewController object itself, not an instance of a class.
        h.waitFor("the start screen") { h.top == StartViewController }
        assertEquals("bea@example.com", manifest.email)
    }
}
