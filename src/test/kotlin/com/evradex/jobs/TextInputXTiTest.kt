/*
 * Enters codes on the text input screen in three ways and checks, through the server user's kept
 * submitCode calls, that only the code submitted from the keyboard was sent.
 */
package com.evradex.jobs

import android.view.inputmethod.EditorInfo
import android.widget.EditText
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

/** X-TI: the text input's Cancel sends nothing, an empty entry sends nothing and keeps it open, and the keyboard's Done submits like Save. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1600dp")
class TextInputXTiTest {
    @Test
    fun cancelEmptyAndKeyboardDone() = Harness().use { h ->
        h.launch()
        val user = h.logIn()
        // The lambda reads the kept list afresh on each call, so the final check sees every
        // submitCode kept up to that point.
        val codes = { user.kept.filter { it.first == "submitCode" }.map { it.second["code"] } }
        h.click(Strings.ENTER_CODE())
        h.type("CANCELLED")
        h.click(Strings.cancel)
        h.settle(1000)
        assertEquals(StartViewController, h.top)

        h.click(Strings.ENTER_CODE())
        // This presses Save with nothing typed.
        h.click(Strings.save)
        h.settle(1000)
        assertTrue(h.top is TextInputViewController)

        // This sets the text and fires IME_ACTION_DONE directly on the field instead of pressing
        // Save.
        h.views(EditText::class.java).single().apply { setText("DONE24") }.onEditorAction(EditorInfo.IME_ACTION_DONE)
        h.waitFor("the server's answer") { "DONE24 is not a valid code." in h.texts() }
        // There is exactly one entry, so neither CANCELLED nor the empty entry reached the server.
        assertEquals(listOf("DONE24"), codes())
    }
}
