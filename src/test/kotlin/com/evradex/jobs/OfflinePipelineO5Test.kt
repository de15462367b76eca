package com.evradex.jobs

import com.evradex.Harness
import com.evradex.client.OfflinePractices
import android.os.Environment
import java.io.File
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** O5: a file left with no practice is removed at start; a stitch that the server ends in an error drops the download and says so. */
@RunWith(RobolectricTestRunner::class)
class OfflinePipelineO5Test {
    @Test
    fun orphansGoAndAFailedStitchEndsTheDownload() = Harness().use { h ->
        val orphan = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "offlinePractices/left-over.mp4").apply { parentFile!!.mkdirs(); writeBytes(ByteArray(10)) }
        h.launch()
        assertFalse(orphan.exists())

        val download = h.createOfflinePractice()
        // The server stops the stitch itself (as cancelStitch does); the next poll reports its error.
        h.post("cancelStitch", "url" to download.url)
        h.waitFor("the error") { "The download was cancelled." in h.texts() }
        assertTrue(OfflinePractices.getDownloadsInProgress().isEmpty())
        h.click("Close")
        assertFalse(download.primaryText in h.texts())
    }
}
