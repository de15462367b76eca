package com.evradex.jobs

import com.evradex.Harness
import com.evradex.client.Strings
import com.evradex.client.controllers.start.StartViewController
import com.evradex.client.manifest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** X-LANG: the language chosen in the picker is sent with every later request, so the server answers in it, and the picker closes. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1600dp")
class LanguagePickerXLangTest {
    @Test
    fun submittingALanguageSendsItToTheServer() = Harness().use { h ->
        h.launch()
        val user = h.server.users.byCred(manifest.cred)!!
        assertNull(user.language)
        h.openMenu()
        h.click(Strings.FLAG_LANGUAGE())
        h.click("English")
        h.click(Strings.submit)
        h.waitFor("the language on the server") { user.language == "ENGLISH" }
        h.waitFor("the picker to close") { h.top == StartViewController }
        assertEquals("ENGLISH", user.language)
    }
}
