package com.evradex.jobs

import com.evradex.Harness
import com.evradex.client.Strings
import com.evradex.client.controllers.SignInViewController
import com.evradex.client.singleton.App
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** M17: the menu's "Log In" row leads through the welcome screen to the log-in form; a wrong password is refused, the right one signs in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1600dp")
class AccountLogInM17Test {
    @Test
    fun logInFromTheMenu() = Harness().use { h ->
        h.launch()
        h.post("signUp", "cred" to "", "email" to "ana@example.com", "password" to "barre123")
        h.openMenu()
        h.click("Log In")
        h.click("Log In")
        assertTrue(h.top is SignInViewController)
        h.type("ana@example.com", "wrong")
        h.click("Log in")
        h.waitFor("the refusal") { "Wrong password." in h.texts() }
        h.click(Strings.close)
        h.type("ana@example.com", "barre123")
        h.click("Log in")
        // Signed in, the start screen greets the new account and the menu offers its rows.
        h.waitFor("the welcome message") { "Your practices and history are now saved to ana@example.com." in h.texts() }
        assertEquals(h.server.users.byEmail("ana@example.com"), h.server.users.byCred(App.credentials()))
        h.click(Strings.close)
        h.openMenu()
        assertTrue(h.texts().containsAll(listOf("ana@example.com", "Log Out", "Password")))
        assertFalse("Log In" in h.texts())
    }
}
