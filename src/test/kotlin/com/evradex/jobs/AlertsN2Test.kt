/*
 * Launches the app from a view link that shares an unknown practice and cancels the prompt that
 * follows. It checks that only the start screen remains, that no linked sequence id is stored, and
 * that the prompt's message is gone.
 */
package com.evradex.jobs

import android.content.Intent
import android.net.Uri
import com.evradex.Harness
import com.evradex.client.Strings
import com.evradex.client.controllers.start.StartViewController
import com.evradex.client.singleton.Key
import com.evradex.client.singleton.UserPrefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AlertsN2Test {
    @Test
    fun aConfirmationsCancelRunsOnlyItsOwnActionAndTheAlertStaysClosed() = Harness().use { h ->
        h.launch(Intent(Intent.ACTION_VIEW, Uri.parse("barre://open?action=share&sequenceId=unknown")))
        h.waitFor("the shared practice prompt") { Strings.linkedSequenceMessage() in h.texts() }
        h.click(Strings.cancelLabel())
        h.idle()
        h.settle(1000)
        // The stack must hold exactly StartViewController, with no alert left above it.
        assertEquals(listOf(StartViewController), h.app.viewControllers)
        // Cancelling leaves no linked sequence id stored.
        assertNull(UserPrefs.getString(Key.LinkedSequenceId))
        assertFalse(Strings.linkedSequenceMessage() in h.texts())
    }
}
