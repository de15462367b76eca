package com.evradex.jobs

import com.evradex.Harness
import com.evradex.client.Strings
import com.evradex.client.controllers.WelcomeViewController
import com.evradex.client.controllers.start.StartViewController
import com.evradex.client.singleton.App
import org.junit.Assert.assertNull
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * M16 (and B10, the social sign-out it runs through App.reset): "Log Out" restarts the app signed out under a new guest
 * credential, the old one no longer works, and the sign-in prompt appears.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1600dp")
class AccountLogOutM16Test {
    @Test
    fun logOutRestartsSignedOutAndPromptsSignIn() = Harness().use { h ->
        h.launch()
        val user = h.logIn()
        val oldCred = App.credentials()
        h.click(Strings.LOGOUT_ACTION())
        h.waitFor("the sign-in prompt") { h.top is WelcomeViewController }
        assertNull(h.server.users.byCred(oldCred))
        val guest = h.server.users.byCred(App.credentials())!!
        assertTrue(guest !== user && guest.email == null)
        assertNull(App.getCurrentEmail())

        h.activity.onBackPressed()
        h.settle(1000)
        assertEquals(StartViewController, h.top)
        h.openMenu()
        assertTrue(Strings.LOGIN_ACTION() in h.texts())
        assertTrue(Strings.LOGOUT_ACTION() !in h.texts())

        // After the menu's e-mail change the app still holds the old address; Log Out signs out all the same.
        val renamed = h.logIn()
        h.click(Strings.EMAIL_SETTING())
        h.type("ana.w@example.com")
        h.click(Strings.save)
        h.waitFor("the new address on the server") { renamed.email == "ana.w@example.com" }
        h.settle()
        h.openMenu()
        h.click(Strings.LOGOUT_ACTION())
        h.waitFor("the sign-in prompt") { h.top is WelcomeViewController }
        h.activity.onBackPressed()
        h.settle(1000)
        h.openMenu()
        assertTrue(Strings.LOGIN_ACTION() in h.texts())
    }
}
