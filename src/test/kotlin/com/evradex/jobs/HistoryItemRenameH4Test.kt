/*
 * Renames a recorded practice to a name padded with spaces. The server must store the name
 * trimmed, while the practice page may show it trimmed or as typed.
 */
package com.evradex.jobs

import android.widget.EditText
import com.evradex.Harness
import com.evradex.client.Strings
import com.evradex.client.controllers.HistoryItemViewController
import com.evradex.client.controllers.TextInputViewController
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1600dp")
class HistoryItemRenameH4Test {
    @Test
    fun renameSavesTheNameOnTheServerAndShowsIt() = Harness().use { h ->
        h.launch()
        val (id) = h.openHistory()
        val user = h.server.users.byCred(com.evradex.client.manifest.cred)!!
        h.click("10 min Beginner")
        h.click(Strings.editName)
        assertTrue(h.top is TextInputViewController)
        // Writes the field directly. The leading and trailing spaces check that the name is
        // trimmed before it reaches the server.
        h.views(EditText::class.java).single().setText("  Morning barre ")
        h.click(Strings.save)

        h.waitFor("the name on the server") { user.properties[id]?.name == "Morning barre" }
        assertTrue(h.top is HistoryItemViewController)
        // Either form is accepted on screen; only the title must match once trimmed.
        assertTrue("  Morning barre " in h.texts() || "Morning barre" in h.texts())
        assertEquals("Morning barre", (h.top as HistoryItemViewController).title.trim())
    }
}
