/*
 * Taps the share item in the menu and unpacks the chooser intent that Robolectric recorded. The
 * wrapped intent must be a plain-text ACTION_SEND whose text is the test server's /share address.
 */
package com.evradex.jobs

import android.content.Intent
import com.evradex.Harness
import com.evradex.client.Strings
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** M8: "Share the App" hands the manifest's share address to the system share sheet. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1600dp")
class ShareAppM8Test {
    @Test
    fun shareTheApp() = Harness().use { h ->
        h.launch()
        h.openMenu()
        h.click(Strings.SHARE_APP())
        val chooser = shadowOf(h.activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // Action, type and text are compared as one list, so a failure shows all three values
        // together.
        assertEquals(listOf(Intent.ACTION_SEND, "text/plain", "${h.server.baseUrl}/share"), listOf(send.action, send.type, send.getStringExtra(Intent.EXTRA_TEXT)))
    }
}
