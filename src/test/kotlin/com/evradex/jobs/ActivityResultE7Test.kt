/*
 * Checks that the sign-in screen's Google button starts an activity for a result. When that
 * activity comes back cancelled, the answer is routed to the sign-in screen, which shows it in an
 * alert.
 */
package com.evradex.jobs

import android.app.Activity
import android.content.Intent
import com.evradex.Harness
import com.evradex.client.Strings
import com.evradex.client.controllers.AlertViewController
import com.evradex.client.controllers.SignInViewController
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1600dp")
class ActivityResultE7Test {
    @Test
    fun googlesAnswerReachesTheSignInScreenThatAskedForIt() = Harness().use { h ->
        h.launch()
        // Waits for the start screen before opening the menu.
        h.waitFor("the start screen") { "Start Practice" in h.texts() }
        h.openMenu()
        // The first click is the menu row and leads to the welcome screen; the second reaches the
        // log-in screen.
        h.click("Log In")
        h.click("Log In")
        h.waitFor("the log-in screen") { h.top is SignInViewController }
        h.click(Strings.googleSignIn)
        // Robolectric records the intent the activity started for a result, along with its request
        // code.
        val asked = shadowOf(h.activity).nextStartedActivityForResult
        assertEquals(9001, asked.requestCode)

        // Google's sign-in screen comes back cancelled: the sign-in screen says so.
        shadowOf(h.activity).receiveResult(asked.intent, Activity.RESULT_CANCELED, Intent())
        h.settle()
        assertTrue(h.top is AlertViewController)
        assertTrue("12501: sign-in cancelled" in h.texts())
    }
}
