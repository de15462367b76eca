/*
 * Logs in and tries two bad password pairs on the update password screen. It then types a matching
 * pair and cancels, and checks that the stored password is unchanged.
 */
package com.evradex.jobs

import com.evradex.Harness
import com.evradex.client.Strings
import com.evradex.client.controllers.menu.UpdatePasswordViewController
import com.evradex.client.controllers.start.StartViewController
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** X-UPW: the password screen refuses an empty or unconfirmed password without asking the server, and Cancel leaves the password as it was. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1600dp")
class UpdatePasswordXUpwTest {
    @Test
    fun mismatchedOrEmptyPasswordsAreRefusedAndCancelKeepsThePassword() = Harness().use { h ->
        h.launch()
        val user = h.logIn()
        h.click(Strings.UPDATE_PASSWORD())
        // Each pair fills the password and confirmation fields; the differing pair and the empty
        // pair both expect the passwordMismatch text.
        for (pair in listOf("barre456" to "barre465", "" to "")) {
            h.type(pair.first, pair.second)
            h.click(Strings.submit)
            assertTrue(Strings.passwordMismatch in h.texts())
            h.click(Strings.close)
            assertTrue(h.top is UpdatePasswordViewController)
        }
        h.type("barre456", "barre456")
        h.click(Strings.cancel)
        h.settle(1000)
        assertEquals(StartViewController, h.top)
        // The server user still holds barre123, so the matching pair typed before Cancel was not
        // applied.
        assertEquals("barre123", user.password)
    }
}
