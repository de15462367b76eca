/*
 * Runs the account-deletion flow through the test harness against its in-process server. A
 * logged-in user taps Delete Account and cancels the first message: the start screen returns and
 * the account still exists on the server. Tapping again and confirming both messages logs out to
 * the welcome screen and removes the account from the server.
 */
package com.evradex.jobs

import com.evradex.Harness
import com.evradex.client.Strings
import com.evradex.client.controllers.WelcomeViewController
import com.evradex.client.controllers.start.StartViewController
import org.junit.Assert.assertNull
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** M11: "Delete Account" asks twice; cancelling keeps the account, confirming both deletes it and logs out. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1600dp")
class AccountDeleteM11Test {
    @Test
    fun deleteTheAccountAfterTwoConfirmations() = Harness().use { h ->
        h.launch()
        val user = h.logIn()
        h.click(Strings.DELETE_ACCOUNT())
        assertTrue(Strings.deleteAccountMessage() in h.texts())
        h.click(Strings.cancel())
        h.settle(1000)
        // After Cancel the start screen is back on top, and the server still maps the address to
        // the same user.
        assertEquals(StartViewController, h.top)
        assertEquals(user, h.server.users.byEmail("ana@example.com"))

        h.click(Strings.DELETE_ACCOUNT())
        h.click(Strings.confirm())
        // The second message follows the first Confirm, so the test waits for it instead of
        // checking right away.
        h.waitFor("the second confirmation") { Strings.deleteMessage() in h.texts() }
        h.click(Strings.confirm())
        h.waitFor("the sign-in prompt after the logout") { h.top is WelcomeViewController }
        // The server no longer finds any user for the address.
        assertNull(h.server.users.byEmail("ana@example.com"))
    }
}
