/*
 * Changes the logged-in account's e-mail through the menu's text input. A malformed address is
 * refused by the app, and an address another account already uses is refused by the server. In
 * both cases the message is closed and the input stays on top. A valid address with surrounding
 * spaces ends up trimmed on the server, and the start screen returns.
 */
package com.evradex.jobs

import com.evradex.Harness
import com.evradex.client.Strings
import com.evradex.client.controllers.TextInputViewController
import com.evradex.client.controllers.start.StartViewController
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** M3: the menu's e-mail row opens a text input; an address the app or the server refuses is shown over it, a good one is saved and closes it. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1600dp")
class AccountEmailM3Test {
    @Test
    fun changeTheAccountEmail() = Harness().use { h ->
        h.launch()
        // A second account is registered first, so its address is taken on the server.
        h.post("signUp", "cred" to "", "email" to "bo@example.com", "password" to "bo123456")
        val user = h.logIn()
        h.click(Strings.EMAIL_SETTING())
        assertTrue(h.top is TextInputViewController)
        // The input starts out filled with the account's current address.
        assertEquals(listOf("ana@example.com"), h.views(android.widget.EditText::class.java).map { it.text.toString() })
        h.type("ana(at)example.com")
        h.click(Strings.save)
        // Checked at once, without waiting for the server.
        assertTrue(Strings.invalidEmail() in h.texts())
        h.click(Strings.close)

        h.type("bo@example.com")
        h.click(Strings.save)
        // This refusal comes from the server, so the test waits for it.
        h.waitFor("the server's refusal") { "An account already uses bo@example.com." in h.texts() }
        h.click(Strings.close)
        assertTrue(h.top is TextInputViewController)

        h.type("  ana.b@example.com ")
        h.click(Strings.save)
        // The saved value has no leading or trailing spaces.
        h.waitFor("the new address on the server") { user.email == "ana.b@example.com" }
        h.settle()
        assertEquals(StartViewController, h.top)
    }
}
