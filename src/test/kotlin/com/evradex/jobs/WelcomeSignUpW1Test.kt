/*
 * Runs the sign-up path from the welcome screen: choose a level, skip the music step, then
 * register by e-mail. It then checks the account on the server, the manifest and the welcome
 * message.
 */
package com.evradex.jobs

import android.widget.EditText
import android.widget.TextView
import com.evradex.Harness
import com.evradex.client.SequenceSettings
import com.evradex.client.Strings
import com.evradex.client.api.SettingSelectorType
import com.evradex.client.controllers.MessageViewController
import com.evradex.client.controllers.SelectorViewController
import com.evradex.client.controllers.SignInViewController
import com.evradex.client.controllers.WelcomeViewController
import com.evradex.client.controllers.start.StartViewController
import com.evradex.client.manifest
import com.evradex.server.AppServer
import com.evradex.server.Catalog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** W1 choose sign up, W2 the onboarding steps before it, W3 sign up by e-mail. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1600dp")
class WelcomeSignUpW1Test {
    @Test
    fun signUpWalksTheOnboardingThenCreatesTheAccount() = Harness(AppServer(loginOnStart = true)).use { h ->
        h.launch()
        h.waitFor("the welcome screen") { h.top is WelcomeViewController }
        h.click(Strings.signUp)

        assertEquals("Choose level", (h.top as SelectorViewController).title)
        h.click("Intermediate")
        h.click(Strings.select())
        assertEquals("Choose music", (h.top as SelectorViewController).title)
        // The step's own Skip, not the Skip of the sample song's attribution.
        h.views(TextView::class.java).first { it.text == Strings.skip() }.performClick()
        h.settle()
        // The chosen level is kept, and the skipped music step resolves to Catalog.POP.
        assertEquals(Catalog.INTERMEDIATE, SequenceSettings.getResolvedOptionId(SettingSelectorType.LEVEL))
        assertEquals(Catalog.POP, SequenceSettings.getResolvedOptionId(SettingSelectorType.PLAYLIST_TYPE))

        assertTrue((h.top as SignInViewController).isRegister)
        // These are the register form's two EditTexts, taken in view order as e-mail, then
        // password.
        val (email, password) = h.views(EditText::class.java)
        // The address has spaces around it; the checks below expect it stored trimmed, both on the
        // server and in the manifest.
        email.setText(" ann@example.com ")
        password.setText("pw1")
        h.click("Create your account")

        // Creating the account shows a message screen before the start screen.
        h.waitFor("the welcome message") { h.top is MessageViewController }
        assertEquals("pw1", h.server.users.byEmail("ann@example.com")!!.password)
        assertEquals("ann@example.com", manifest.email)
        // Only the start of the welcome text is checked.
        assertTrue(h.texts().any { it.startsWith("Your practices and history are now saved to ann@example.com") })
        h.click(Strings.close)
        assertEquals(StartViewController, h.top)
    }
}
