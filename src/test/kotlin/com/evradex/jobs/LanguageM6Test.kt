/*
 * Checks that the open menu shows the language row's label followed directly by "English", and
 * that tapping the label opens the language picker, which also lists "English".
 */
package com.evradex.jobs

import com.evradex.Harness
import com.evradex.client.Strings
import com.evradex.client.controllers.menu.LanguageViewController
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** M6: the menu's language row names the current language and opens the language picker. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1600dp")
class LanguageM6Test {
    @Test
    fun languageRowOpensThePicker() = Harness().use { h ->
        h.launch()
        h.openMenu()
        // windowed(2) pairs each shown text with the next one, so the label and the current
        // language must be adjacent and in that order.
        assertTrue(h.texts().windowed(2).any { it == listOf(Strings.FLAG_LANGUAGE(), "English") })
        h.click(Strings.FLAG_LANGUAGE())
        assertTrue(h.top is LanguageViewController)
        assertTrue("English" in h.texts())
    }
}
