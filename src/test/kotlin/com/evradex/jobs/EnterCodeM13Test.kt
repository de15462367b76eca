package com.evradex.jobs

import com.evradex.Harness
import com.evradex.client.Strings
import com.evradex.client.controllers.TextInputViewController
import com.evradex.client.manifest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** M13: a code entered from the menu goes to the server as typed, and its answer is shown; a refused code grants nothing. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1600dp")
class EnterCodeM13Test {
    @Test
    fun enteredCodeIsSentAndTheServersAnswerShown() = Harness().use { h ->
        h.launch()
        val user = h.logIn()
        h.click(Strings.ENTER_CODE())
        assertTrue(h.top is TextInputViewController)
        h.type("SPRING24")
        h.click(Strings.save)
        h.waitFor("the server's answer") { "SPRING24 is not a valid code." in h.texts() }
        assertEquals("SPRING24", user.kept.single { it.first == "submitCode" }.second["code"])
        assertFalse(manifest.hasProAccess)
    }
}
