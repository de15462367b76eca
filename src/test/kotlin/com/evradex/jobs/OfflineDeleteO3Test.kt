/*
 * Finishes one offline download, then taps its row's icon and confirms. The practice must be gone
 * from the list, its file deleted, its row removed and the empty-list hint shown.
 */
package com.evradex.jobs

import com.evradex.Harness
import com.evradex.client.OfflinePractices
import com.evradex.client.singleton.FileSystemHelper
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** O3: deleting a downloaded practice, once confirmed, removes its file and its row. */
@RunWith(RobolectricTestRunner::class)
class OfflineDeleteO3Test {
    @Test
    fun deletingRemovesTheFileAndTheRow() = Harness().use { h ->
        h.launch()
        h.completeDownload(h.createOfflinePractice())
        val practice = OfflinePractices.getOfflinePractices().single()
        // The file is taken before the delete so its absence can be checked afterwards.
        val file = FileSystemHelper.getFile(practice.filePath)
        assertTrue(file.exists())

        // tapRowIcon climbs from the text to the first ancestor that holds an image button and
        // taps that button.
        h.tapRowIcon(practice.primaryText)
        h.click("Confirm")
        assertTrue(OfflinePractices.getOfflinePractices().isEmpty())
        assertFalse(file.exists())
        assertFalse(practice.primaryText in h.texts())
        assertTrue("Download practices to do them without an internet connection." in h.texts())
    }
}
