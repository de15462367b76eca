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

/** M5: the menu's password row opens the password screen, and the password saved there is the one the account logs in with. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1600dp")
class AccountPasswordM5Test {
    @Test
    fun updateThePasswordFromTheMenu() = Harness().use { h ->
        h.launch()
        val user = h.logIn()
        h.click(Strings.UPDATE_PASSWORD())
        assertTrue(h.top is UpdatePasswordViewController)
        h.type("barre456", "barre456")
        h.click(Strings.submit)
        h.waitFor("the new password on the server") { user.password == "barre456" }
        h.settle()
        assertEquals(StartViewController, h.top)
    }
}
