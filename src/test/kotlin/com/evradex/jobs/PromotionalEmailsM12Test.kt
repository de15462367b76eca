/*
 * Logs in, checks that the promotional e-mails row is shown, and taps the image button inside the
 * only toggle. It then polls the test server's user record first and the app's manifest flag
 * second.
 */
package com.evradex.jobs

import com.evradex.Harness
import com.evradex.client.Strings
import com.evradex.client.manifest
import com.evradex.client.widget.ImageButton
import com.evradex.client.widget.Toggle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** M12: the promotional-e-mails toggle subscribes on the server, and the app's flag follows the server's answer. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1600dp")
class PromotionalEmailsM12Test {
    @Test
    fun toggleSubscribesToPromotionalEmails() = Harness().use { h ->
        h.launch()
        val user = h.logIn()
        assertTrue(Strings.PROMOTIONAL_EMAILS() in h.texts())
        // The inner views call finds the single Toggle, and the outer one searches only under it.
        // Each single() fails if there is none or more than one.
        h.views(ImageButton::class.java, h.views(Toggle::class.java).single()).single().performClick()
        h.waitFor("the subscription on the server") { user.promotionalEmails }
        h.waitFor("the app's flag") { manifest.receivingPromotionalEmails }
    }
}
