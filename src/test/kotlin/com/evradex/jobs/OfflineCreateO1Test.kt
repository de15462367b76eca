/*
 * Creates an offline practice with createOfflinePractice, then checks that the server stored it at
 * 30 minutes and that its row and 25% stitch progress show. It finishes the download by hand and
 * expects one kept practice with a file of at least 100 KiB, no download left, and both of its
 * texts shown.
 */
package com.evradex.jobs

import com.evradex.Harness
import com.evradex.client.OfflinePractices
import com.evradex.client.singleton.FileSystemHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** O1 (with O5's polling and completion): a practice made from the page's settings is stitched, downloaded and listed. */
@RunWith(RobolectricTestRunner::class)
class OfflineCreateO1Test {
    @Test
    fun aDownloadedPracticeIsListedWithItsFile() = Harness().use { h ->
        h.launch()
        val download = h.createOfflinePractice()
        // getValue throws if the server holds no sequence under that id.
        val stored = h.server.practices.sequences.getValue(download.sequence.sequenceId)
        assertEquals(30, stored.choice.minutes)
        assertTrue(h.find(download.primaryText) != null)
        h.waitFor("the stitch progress to show") { h.find("25% complete") != null }

        h.completeDownload(download)
        val practice = OfflinePractices.getOfflinePractices().single()
        assertEquals(download.sequence, practice.sequence)
        assertTrue(FileSystemHelper.getFile(practice.filePath).length() >= 100 * 1024)
        assertTrue(OfflinePractices.getDownloadsInProgress().isEmpty())
        assertTrue(h.find(practice.primaryText) != null)
        assertTrue(h.find(practice.secondaryText) != null)
    }
}
