/*
 * Starts system downloads into paths under the public Downloads directory and keeps a DownloadTask
 * for each download id. It also offers basic file operations on paths resolved the same way.
 * enqueueDownload registers the task right after enqueue. The receiver is registered when the
 * object is initialised; on the completion broadcast it drops the task and runs its callback on
 * the main thread, unless the download was removed.
 */
package com.evradex.client.singleton

import android.app.DownloadManager
import android.app.DownloadManager.ACTION_DOWNLOAD_COMPLETE
import android.app.DownloadManager.EXTRA_DOWNLOAD_ID
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import android.os.Environment
import java.io.File

object FileSystemHelper : FileSystemHelperInterface {
    private val downloadManager = appContext().getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager

    /**
     * Keyed by the id returned from enqueue; entries leave on the completion broadcast or on
     * cancel.
     */
    val tasks: MutableMap<Long, DownloadTask> = mutableMapOf()

    private val downloadCompleteReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // -1 is used when the extra is absent; any id not in tasks is ignored.
            val downloadId = intent.getLongExtra(EXTRA_DOWNLOAD_ID, -1L)
            val task = tasks[downloadId] ?: return
            tasks.remove(downloadId)
            // A removed row means the download was cancelled, so no callback fires.
            if (!task.getRemoved()) {
                runOnMainThread {
                    task.onComplete(task.destinationPath, task.getError())
                }
            }
        }
    }

    override fun cancelDownload(downloadId: Long) {
        // Unknown ids do nothing; the map entry is removed only when a task was found, so a later
        // broadcast for it is ignored.
        getDownloadTask(downloadId)?.cancel()?.also {
            tasks.remove(downloadId)
        }
    }

    override fun createDirectory(path: String) {
        // mkdir creates only the last path segment; if parents are missing, nothing is created.
        getFile(path).mkdir()
    }

    fun enqueueDownload(
        url: String,
        destinationPath: String,
        onComplete: (path: String, error: Error?) -> Unit,
    ): Long {
        val destinationFile = getFile(destinationPath)
        val request = DownloadManager
            .Request(Uri.parse(url)).setTitle("Offline Practice")
            .setDestinationUri(Uri.parse("file://${destinationFile.path}"))
        return downloadManager.enqueue(request).also { downloadId ->
            tasks[downloadId] = DownloadTask(
                manager = downloadManager,
                downloadId = downloadId,
                url = url,
                destinationPath = destinationPath,
                onComplete = onComplete,
            )
        }
    }

    fun getFile(path: String) = File(
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
        path
    )

    override fun getDownloadTask(
        downloadId: Long
    ): DownloadTask? =
        tasks[downloadId]

    override fun getFileSize(path: String) =
        getFile(path).length()

    override fun listFiles(path: String): List<String> =
        getFile(path).listFiles()?.map { file -> file.name } ?: listOf()

    override fun deleteFile(path: String) {
        getFile(path).delete()
    }

    init {
        if (Build.VERSION.SDK_INT >= 33) {
            // From API 33, registering requires a receiver flag; this one is exported.
            appContext().registerReceiver(downloadCompleteReceiver, IntentFilter(ACTION_DOWNLOAD_COMPLETE), Context.RECEIVER_EXPORTED)
        } else {
            appContext().registerReceiver(downloadCompleteReceiver, IntentFilter(ACTION_DOWNLOAD_COMPLETE))
        }
    }
}
