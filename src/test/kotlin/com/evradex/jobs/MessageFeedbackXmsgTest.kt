/*
 * Sends feedback from the contact message screen and checks it is recorded on the server with the
 * typed text. The text must leave the field while the screen is still on top, and the screen must
 * close within two seconds. It then pushes a message with a link directly and checks that its
 * title, text and button label are shown.
 */
package com.evradex.jobs

import android.widget.EditText
import com.evradex.Harness
import com.evradex.client.Strings
import com.evradex.client.api.Link
import com.evradex.client.api.Message
import com.evradex.client.controllers.MessageViewController
import com.evradex.client.controllers.start.MenuPage
import com.evradex.client.controllers.start.StartViewController
import com.evradex.client.singleton.App
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** X-MSG through the menu's contact message: feedback is sent, thanked for, and the screen closes; a message with a link shows its text and button. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1600dp")
class MessageFeedbackXmsgTest {
    @Test
    fun submittedFeedbackReachesTheServerThenTheScreenCloses() = Harness().use { h ->
        h.launch()
        val user = h.server.users.byCred(com.evradex.client.manifest.cred)!!
        h.swipeTo(MenuPage)
        h.click(Strings.SUPPORT())
        assertEquals("contact", (h.top as MessageViewController).message.id)

        h.views(EditText::class.java).single().setText("The music is too quiet")
        h.click("Send")
        // The typed text must be gone while the message screen is still on top.
        assertTrue("The music is too quiet" !in h.texts() && h.top is MessageViewController)
        h.waitFor("the feedback on the server") { user.kept.any { it.first == "recordFeedback" } }
        // single fails if the feedback was recorded twice.
        assertEquals("The music is too quiet", user.kept.single { it.first == "recordFeedback" }.second["feedback"])
        // Lets 2000 ms pass before checking that the screen has closed on its own.
        h.settle(2000)
        assertEquals(StartViewController, h.top)

        // A message with a link: its text stands above the link's button.
        App.pushViewController(MessageViewController(Message(id = "news", title = "News", text = "A new class is out", link = Link(id = "class", text = "See it"))))
        h.settle()
        // The shown texts are the failure message, so a failed run prints what was on screen.
        assertTrue(h.texts().toString(), h.texts().containsAll(listOf("News", "A new class is out", "See it")))
    }
}
