package com.evradex.jobs

import com.evradex.Harness
import com.evradex.client.OfflinePractices
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.URL

/** O2: cancelling a running download asks first, then stops the server's stitching and the download, and drops the row. */
@RunWith(RobolectricTestRunner::class)
class OfflineCancelO2Test {
    @Test
    fun cancellingStopsStitchingAndTheDownload() = Harness().use { h ->
        h.launch()
        val download = h.createOfflinePractice()
        h.tapRowIcon(download.primaryText)
        h.click("Cancel")
        assertEquals(1, OfflinePractices.getDownloadsInProgress().size)

        h.tapRowIcon(download.primaryText)
        h.click("Confirm")
        assertTrue(OfflinePractices.getDownloadsInProgress().isEmpty())
        assertFalse(download.primaryText in h.texts())
        assertEquals(0, shadowOf(h.downloads).requestCount)
        // The server serves no file for a cancelled stitch.
        h.waitFor("the server to stop stitching") { runCatching { URL(download.url).readBytes() }.isFailure }
    }
}
