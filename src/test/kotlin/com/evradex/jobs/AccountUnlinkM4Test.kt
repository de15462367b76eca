/*
 * Links one account to a password, Facebook and Google, then unlinks Facebook from its row. It
 * checks that the server keeps only Google linked and that the app returns to the start screen.
 */
package com.evradex.jobs

import com.evradex.Harness
import com.evradex.client.Strings
import com.evradex.client.controllers.start.StartViewController
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** M4: an account linked to Facebook and Google shows a row for each; tapping one unlinks that service alone on the server. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1600dp")
class AccountUnlinkM4Test {
    @Test
    fun unlinkFacebook() = Harness().use { h ->
        h.launch()
        // Three sign-ups use one address, with a password, then a Facebook token, then a Google
        // token. The user found by logIn is expected to have both services linked.
        h.post("signUp", "cred" to "", "email" to "ana@example.com", "password" to "barre123")
        h.post("signUp", "cred" to "", "email" to "ana@example.com", "facebookIdToken" to "fb-token")
        h.post("signUp", "cred" to "", "email" to "ana@example.com", "googleIdToken" to "google-token")
        val user = h.logIn()
        assertTrue(h.texts().containsAll(listOf(Strings.LINK_FACEBOOK(), Strings.LINK_GOOGLE())))
        h.click(Strings.LINK_FACEBOOK())
        h.waitFor("the unlink on the server") { "facebook" !in user.linked }
        h.settle()
        // The password sign-up does not appear in linked: only Google remains.
        assertEquals(setOf("google"), user.linked)
        assertEquals(StartViewController, h.top)
    }
}
