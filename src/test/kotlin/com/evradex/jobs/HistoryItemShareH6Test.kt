/*
 * Shares a recorded practice and checks that a chooser was started wrapping an ACTION_SEND intent
 * whose text is the server's /share URL.
 */
package com.evradex.jobs

import android.content.Intent
import com.evradex.Harness
import com.evradex.client.Strings
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1600dp")
class HistoryItemShareH6Test {
    @Test
    fun shareHandsTheShareUrlToTheShareSheet() = Harness().use { h ->
        h.launch()
        h.openHistory()
        h.click("10 min Beginner")
        h.click(Strings.share)
        // nextStartedActivity gives the next intent the activity started, as Robolectric recorded
        // it, so the chooser can be inspected without being shown.
        val chooser = shadowOf(h.activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals(h.server.baseUrl + "/share", send.getStringExtra(Intent.EXTRA_TEXT))
    }
}
