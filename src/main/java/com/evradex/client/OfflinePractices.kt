/*
 * Downloads practice videos for offline playback and keeps track of them across app restarts. Two
 * lists, pending downloads and completed practices, live in memory and are rewritten as JSON in
 * user preferences on every change, and most changes also refresh the offline practices page. A
 * download fetches the practice, then its offline URL, then enqueues a file download while the
 * server stitches the video. Stitch progress is polled over the network until it reaches 1.0, and
 * then the local download task is polled. When the enqueued download finishes, its callback either
 * moves the entry into the completed list or drops it and shows an alert.
 */
package com.evradex.client

import com.evradex.Duration
import com.evradex.json
import com.evradex.client.api.CancelStitchRequest
import com.evradex.client.api.OfflineUrlResponse
import com.evradex.client.api.Playlist
import com.evradex.client.api.PracticeRequest
import com.evradex.client.api.PracticeResponse
import com.evradex.client.api.Sequence
import com.evradex.client.api.StitchProgressRequest
import com.evradex.client.api.StitchProgressResponse
import com.evradex.client.controllers.playback.PlaybackUtil
import com.evradex.client.controllers.start.OfflinePracticesPage
import com.evradex.client.singleton.App
import com.evradex.client.singleton.FileSystem
import com.evradex.client.singleton.FileSystemHelper
import com.evradex.client.singleton.Key
import com.evradex.client.singleton.Network
import com.evradex.client.singleton.Platform
import com.evradex.client.singleton.UserPrefs
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer

object OfflinePractices : LogEmitter {
    /**
     * Files are saved as "<sequenceId>.mp4" in this folder, and the orphan scan in init relies on
     * that naming to map files back to practices.
     */
    private const val directory = "offlinePractices"

    /**
     * Delay between stitch and download progress polls, and between retries while the app is in
     * the background.
     */
    private val pollInterval = Duration(1.0)

    /**
     * The url is the key for every update and removal of a pending download, so entries sharing a
     * url change together. A restart replaces downloadId and keeps both progress values.
     */
    @Serializable
    data class DownloadInProgress(
        val sequence: Sequence,
        val playlist: Playlist?,
        val stitchProgress: Double,
        val downloadProgress: Double,
        val downloadId: Long,
        val url: String,
        val primaryText: String,
        val secondaryText: String
    )

    @Serializable
    data class OfflinePractice(
        val sequence: Sequence,
        val playlist: Playlist?,
        val filePath: String,
        val primaryText: String,
        val secondaryText: String
    )

    /**
     * Read once, when the object is first used. A missing preference or a stored JSON null gives
     * an empty list.
     */
    private var downloadsInProgress = UserPrefs.getString(Key.OfflineDownloadsInProgress)
        ?.let { json.decodeFromString<List<DownloadInProgress>?>(it) }
        .orEmpty()
    private var completedPractices = UserPrefs.getString(Key.OfflinePractices)
        ?.let { json.decodeFromString<List<OfflinePractice>?>(it) }
        .orEmpty()

    fun getDownloadsInProgress() = downloadsInProgress

    /**
     * Every change to the pending list goes through here. The list is replaced rather than
     * mutated, so memory and storage stay in step.
     */
    private fun saveDownloads(downloads: List<DownloadInProgress>) {
        downloadsInProgress = downloads
        UserPrefs.setString(Key.OfflineDownloadsInProgress,
            json.encodeToString(ListSerializer(DownloadInProgress.serializer()), downloads))
    }

    fun getOfflinePractices() = completedPractices

    private fun savePractices(practices: List<OfflinePractice>) {
        completedPractices = practices
        UserPrefs.setString(Key.OfflinePractices, json.encodeToString(ListSerializer(OfflinePractice.serializer()), practices))
    }

    init {
        try {
            FileSystem.createDirectory(directory)
        } catch (e: Exception) {
            // Failure to create the directory is ignored.
        }

        try {
            // Each file name is reduced to its sequence id, so "offlinePractices/abc.mp4" gives
            // "abc". Files with no matching completed practice are deleted, and that includes
            // partial files of pending downloads, which the loop below enqueues again.
            FileSystem.listFiles(directory).forEach { path ->
                val sequenceId = path.substringAfterLast("/").substringBeforeLast(".mp4")
                if (completedPractices.none { it.sequence.sequenceId == sequenceId }) {
                    FileSystem.deleteFile("$directory/$sequenceId.mp4")
                    logEvent("deleted_orphaned_practice")
                }
            }
        } catch (e: Exception) {
            logEvent("failed_orphaned_mp4_check", mapOf("message" to e.message))
        }

        // Each saved download is cancelled and re-enqueued under a new id, and its stitch polling
        // starts again from the server's current progress.
        downloadsInProgress.forEach { download ->
            startDownload(download)
            updateStitchAndDownloadProgress(download.url)
        }
    }

    fun isDownloading(sequenceId: String) = downloadsInProgress.any { it.sequence.sequenceId == sequenceId }

    fun hasPractice(sequenceId: String) = completedPractices.any { it.sequence.sequenceId == sequenceId }

    /**
     * Starts from a sequence token. downloadPractice starts from a sequence id. Each passes null
     * for the other.
     */
    fun createPractice(sequenceToken: String, onPracticeFetched: () -> Unit) {
        logEvent("create_start")
        fetchPractice(sequenceId = null, sequenceToken = sequenceToken, onPracticeFetched = onPracticeFetched)
    }

    fun downloadPractice(
        sequenceId: String,
        onPracticeFetched: () -> Unit
    ) {
        logEvent("download_start")
        fetchPractice(sequenceId = sequenceId, sequenceToken = null, onPracticeFetched = onPracticeFetched)
    }

    /**
     * Makes two chained requests. On every path onPracticeFetched runs exactly once: after either
     * request fails (just before the alert), or after the download has been recorded and polling
     * has started.
     */
    private fun fetchPractice(
        sequenceId: String?,
        sequenceToken: String?,
        onPracticeFetched: () -> Unit
    ) {
        Network.send(
            PracticeRequest(sequenceId, sequenceToken = sequenceToken, workoutTime = SequenceSettings.workoutTime, offline = true)
        ) { practiceResponseJson ->
            if (practiceResponseJson == null) {
                onPracticeFetched()
                showDownloadError(Error("Failed to fetch practice"))
            } else {
                val practiceResponse = PracticeResponse.fromJson(practiceResponseJson)
                Network.send(
                    PlaybackUtil.offlineUrlRequest(practiceResponse.sequence.sequenceId, practiceResponse.playlist?.playlistId)
                ) { offlineUrlResponseJson ->
                    if (offlineUrlResponseJson == null) {
                        onPracticeFetched()
                        showDownloadError(Error("Failed to fetch offline practice"))
                    } else {
                        val offlineUrlResponse = OfflineUrlResponse.fromJson(offlineUrlResponseJson)
                        // The file download is enqueued before the entry exists, and the entry is
                        // added a few lines below. The completion callback finds the entry by url.
                        val downloadId =
                            initiateDownload(offlineUrlResponse.url, practiceResponse.sequence.sequenceId)
                        val download = DownloadInProgress(
                            sequence = practiceResponse.sequence,
                            playlist = practiceResponse.playlist,
                            downloadProgress = 0.0,
                            stitchProgress = 0.0,
                            downloadId = downloadId,
                            url = offlineUrlResponse.url,
                            primaryText = offlineUrlResponse.primaryText,
                            secondaryText = offlineUrlResponse.secondaryText
                        )

                        logEvent("download_wait_begin")

                        addDownload(download)
                        updateStitchAndDownloadProgress(download.url)
                        onPracticeFetched()
                    }
                }
            }
        }
    }

    /**
     * Enqueues the file and returns the platform download id. Its callback removes the pending
     * entry on every outcome, and only a success adds a completed practice.
     */
    private fun initiateDownload(url: String, sequenceId: String): Long {
        return FileSystemHelper.enqueueDownload(
            url,
            "$directory/$sequenceId.mp4"
        ) { filePath, error ->
            logEvent("download_finished")
            // The entry is read before it is removed so that its sequence, playlist and texts can
            // be copied into the completed practice. The !! expects the entry to still be listed.
            val download = downloadsInProgress.firstOrNull { it.url == url }!!
            if (error != null) {
                logEvent("download_failed")
                removeDownload(url)
                showDownloadError(error)
            } else if (FileSystem.getFileSize(filePath) < 100 * 1024) { // we downloaded a file that's not an mp4 file
                logEvent("download_file_too_small")
                removeDownload(url)
                showDownloadError(Error("Download failed due to non-mp4 file being saved"))
            } else {
                logEvent("download_success")
                removeDownload(url)
                addPractice(
                    OfflinePractice(
                        sequence = download.sequence,
                        playlist = download.playlist,
                        filePath = filePath,
                        primaryText = download.primaryText,
                        secondaryText = download.secondaryText
                    )
                )
            }
        }
    }

    private fun addDownload(download: DownloadInProgress) {
        saveDownloads(downloadsInProgress + download)
        OfflinePracticesPage.refresh()
    }

    private fun addPractice(practice: OfflinePractice) {
        savePractices(completedPractices + practice)
        OfflinePracticesPage.refresh()
    }

    /**
     * Cancels the current task and enqueues the same url again to the same path. Only downloadId
     * is swapped in the stored entry.
     */
    private fun startDownload(download: DownloadInProgress) {
        FileSystem.cancelDownload(download.downloadId)
        val newDownloadId = initiateDownload(download.url, download.sequence.sequenceId)
        saveDownloads(downloadsInProgress.map { if (it.url == download.url) it.copy(downloadId = newDownloadId) else it })
    }

    private fun updateDownloadProgress(url: String, progress: Double) {
        saveDownloads(downloadsInProgress.map { if (it.url == url) it.copy(downloadProgress = progress) else it })
        OfflinePracticesPage.refresh()
    }

    /**
     * Polling stops quietly once the entry is gone or the task can't be found. In the background
     * it only reschedules, without reading progress.
     */
    private fun updateDownloadProgressUntilCompleted(url: String) {
        val download = downloadsInProgress.firstOrNull { it.url == url } ?: return
        if (App.isBackground) {
            App.runAfter(pollInterval) { updateDownloadProgressUntilCompleted(url) }
            return
        }

        val downloadTask = FileSystem.getDownloadTask(download.downloadId) ?: return
        val progress = downloadTask.getProgress()
        // A negative progress removes the entry without showing an alert.
        if (progress < 0) {
            removeDownload(url)
            return
        }
        updateDownloadProgress(url, progress)

        // At 1.0 polling stops, and the entry itself is removed by the enqueue callback in
        // initiateDownload.
        if (progress < 1.0) {
            App.runAfter(pollInterval) { updateDownloadProgressUntilCompleted(url) }
        }
    }

    private fun removeDownload(url: String) {
        saveDownloads(downloadsInProgress.filter { it.url != url })
        OfflinePracticesPage.refresh()
    }

    /**
     * Polling stops when the entry has been removed, for example by cancelDownload. onDone runs
     * only once the reported proportion reaches 1.0.
     */
    private fun updateStitchProgressUntilCompleted(url: String, onDone: () -> Unit) {
        if (downloadsInProgress.none { it.url == url }) return

        if (App.isBackground) {
            App.runAfter(pollInterval) { updateStitchProgressUntilCompleted(url, onDone) }
            return
        }

        Network.send(StitchProgressRequest(url)) { responseJson ->
            if (responseJson == null) {
                logEvent("stitch_progress_network_failure")
                // Network failures retry at the poll interval with no limit.
                App.runAfter(pollInterval) { updateStitchProgressUntilCompleted(url, onDone) }
            } else {
                val response = StitchProgressResponse.fromJson(responseJson)
                val error = response.error
                if (error != null) {
                    // Wait a second, then cancel the download and report the stitch error.
                    App.runAfter(Duration(1.0)) {
                        // The entry is looked up again because it may have been cancelled during
                        // the delay.
                        val download = downloadsInProgress.firstOrNull { it.url == url } ?: return@runAfter
                        FileSystem.cancelDownload(download.downloadId)
                        removeDownload(url)
                        logEvent("stitch_progress_failed")
                        showDownloadError(Error(error), error)
                    }
                } else {
                    val progress = response.completedProportion
                    updateStitchProgress(url, progress)

                    if (progress < 1.0) {
                        App.runAfter(pollInterval) { updateStitchProgressUntilCompleted(url, onDone) }
                    } else {
                        onDone()
                    }
                }
            }
        }
    }

    /**
     * Chains the two polls: the download poll starts only after stitching reports completion.
     */
    private fun updateStitchAndDownloadProgress(url: String) {
        updateStitchProgressUntilCompleted(url) {
            logEvent("stitch_finished")
            val download = downloadsInProgress.firstOrNull { it.url == url } ?: return@updateStitchProgressUntilCompleted
            val downloadTask = FileSystem.getDownloadTask(download.downloadId) ?: return@updateStitchProgressUntilCompleted

            if (App.platform() == Platform.ANDROID
                && !App.isBackground
                && downloadTask.getProgress() == 0.0
            ) {
                // On Android, restart a download that has not progressed yet.
                startDownload(download)
            }

            // Looks the entry up again by url, so after a restart the poll reads the new
            // downloadId that startDownload stored.
            updateDownloadProgressUntilCompleted(download.url)
        }
    }

    private fun updateStitchProgress(url: String, progress: Double) {
        saveDownloads(downloadsInProgress.map { if (it.url == url) it.copy(stitchProgress = progress) else it })
        OfflinePracticesPage.refresh()
    }

    /**
     * The check is by sequence id, so a stale copy of an entry that was already removed does
     * nothing.
     */
    fun cancelDownload(download: DownloadInProgress) {
        if (!isDownloading(download.sequence.sequenceId)) {
            // Already cancelled, nothing to do
            return
        }
        // Uses the stitchProgress of the passed object, not the stored entry, to decide whether
        // the server still needs a stitch cancel.
        if (download.stitchProgress < 1.0) {
            Network.sendRequest(CancelStitchRequest(download.url))
        }

        FileSystem.cancelDownload(download.downloadId)

        removeDownload(url = download.url)
    }

    fun deletePractice(practice: OfflinePractice) {
        logEvent("practice_removed")
        try {
            // If the delete fails, the error is logged and the entry is still removed from the
            // list.
            FileSystem.deleteFile(practice.filePath)
        } catch (e: Exception) {
            logError("failed_delete_offline_file", mapOf("message" to e.message))
        }
        removePractice(practice)
    }

    private fun removePractice(practice: OfflinePractice) {
        // Removes the first entry equal to this one, and data class equality compares every field.
        savePractices(completedPractices - practice)
        OfflinePracticesPage.refresh()
    }

    /**
     * The alert shows the given message (the server's stitch error text) or else the common error
     * string. error.message is only logged.
     */
    private fun showDownloadError(error: Error, message: String? = null) {
        logError("failed_to_download_practice", mapOf("message" to error.message))

        App.showAlert(
            title = Strings.downloadFailed(),
            message = message ?: Strings.commonError()
        )
    }

    fun clearAll() {
        // forEach runs over the list as it was when called. Each cancel swaps in a new list
        // without disturbing this loop.
        downloadsInProgress.forEach { cancelDownload(it) }
        completedPractices.forEach { deletePractice(it) }
    }

    fun runIfBelowLimit(action: () -> Unit) {
        // Only pending downloads count toward the limit, not completed practices. With a limit of
        // 3 and three pending downloads, the alert is shown instead of running the action.
        if (downloadsInProgress.size < manifest.offlineSequenceLimit) {
            action()
        } else {
            App.showAlert(message = Strings.downloadLimitTitle())
        }
    }
}
