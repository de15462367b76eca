/*
 * Opens Support from the menu, types into the form's only text field and sends it. It then looks
 * for that text among the calls the server user has kept.
 */
package com.evradex.jobs

import android.widget.EditText
import com.evradex.Harness
import com.evradex.client.Strings
import com.evradex.client.controllers.MessageViewController
import com.evradex.client.manifest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** M15: "Contact Support" opens the contact message; what the user writes there reaches the server as feedback. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1600dp")
class SupportM15Test {
    @Test
    fun contactSupport() = Harness().use { h ->
        h.launch()
        // This is the server user behind the app's current cred; its kept list holds (route,
        // fields) pairs that the test searches.
        val user = h.server.users.byCred(manifest.cred)!!
        h.openMenu()
        h.click(Strings.SUPPORT())
        assertTrue(h.top is MessageViewController)
        assertTrue("Contact us" in h.texts())
        h.views(EditText::class.java).single().setText("The music stops after ten minutes")
        h.click("Send")
        h.waitFor("the feedback on the server") { user.kept.any { it.first == "recordFeedback" } }
        // single also fails if more than one recordFeedback call was kept.
        assertEquals("The music stops after ten minutes", user.kept.single { it.first == "recordFeedback" }.second["feedback"])
    }
}
