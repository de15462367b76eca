/*
 * Tracks one system download by its id and answers status questions by querying the
 * DownloadManager row afresh on each call. getError, getProgress and getRemoved each read the
 * private status cursor and close it. Once cancel removes the row, they report a cancellation
 * error, -1.0 and true. The callback and destination path are only held here for the owner to
 * invoke.
 */
package com.evradex.client.singleton

import android.app.DownloadManager
import android.app.DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR
import android.app.DownloadManager.COLUMN_REASON
import android.app.DownloadManager.COLUMN_STATUS
import android.app.DownloadManager.COLUMN_TOTAL_SIZE_BYTES
import android.app.DownloadManager.STATUS_FAILED
import android.database.Cursor

class DownloadTask(
    private val manager: DownloadManager,
    val downloadId: Long,
    private val url: String,
    val destinationPath: String,
    val onComplete: (String, Error?) -> Unit,
) {
    /**
     * Each read runs a fresh query and yields null when no row matches the id, for example after
     * remove(). The reader closes the cursor.
     */
    private val status: Cursor?
        get() = manager.query(DownloadManager.Query().setFilterById(downloadId)).takeIf { cursor ->
            cursor.moveToFirst().also { found -> if (!found) cursor.close() }
        }

    fun cancel() {
        manager.remove(downloadId)
    }

    fun getError(): Error? {
        // A missing row counts as cancelled, because cancel() removes it.
        val statusCursor = status ?: return Error("Download Cancelled")
        return statusCursor.use {
            if (statusCursor.getInt(statusCursor.getColumnIndexOrThrow(COLUMN_STATUS)) == STATUS_FAILED) {
                val errorCode = statusCursor.getInt(statusCursor.getColumnIndexOrThrow(COLUMN_REASON))
                Error("Download Failed: $errorCode")
            } else {
                // Pending, running, paused and successful downloads all report no error.
                null
            }
        }
    }

    fun getProgress(): Double {
        // -1.0 means the download row no longer exists.
        val statusCursor = status ?: return -1.0
        val downloaded = statusCursor.getLong(statusCursor.getColumnIndexOrThrow(COLUMN_BYTES_DOWNLOADED_SO_FAR)).toDouble()
        val total = statusCursor.getLong(statusCursor.getColumnIndexOrThrow(COLUMN_TOTAL_SIZE_BYTES)).toDouble()
        statusCursor.close()
        // Fraction of bytes received; for example, 250 of 1000 bytes gives 0.25. An unknown total
        // (-1) gives 0.
        return if (total < 0) 0.0 else downloaded / total
    }

    fun getRemoved(): Boolean {
        // True when the query finds no row; a found cursor is closed at once.
        return status?.also { it.close() } == null
    }
}
