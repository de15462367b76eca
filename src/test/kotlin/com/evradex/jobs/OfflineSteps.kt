package com.evradex.jobs

import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import com.evradex.Harness
import com.evradex.client.OfflinePractices
import com.evradex.client.controllers.start.OfflinePracticesPage
import com.evradex.client.controllers.start.StartViewController
import com.evradex.client.widget.ImageButton
import org.junit.Assert.assertEquals
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.URL

val Harness.downloads get() = activity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager

/** Taps the offline tab, then Download a Practice, Start Practice and Confirm; returns once the practice's file is handed to the download manager. */
fun Harness.createOfflinePractice(): OfflinePractices.DownloadInProgress {
    openOfflineTab()
    click("Download a Practice")
    click("Start Practice")
    click("Confirm")
    waitFor("the download to start") { OfflinePractices.getDownloadsInProgress().isNotEmpty() }
    openOfflineTab()
    return OfflinePractices.getDownloadsInProgress().single()
}

fun Harness.openOfflineTab() {
    val pages = StartViewController.visiblePages
    val tabs = views(ImageButton::class.java, StartViewController.view.root).groupBy { it.parent }.values.single { it.size == pages.size }
    tabs[pages.indexOf(OfflinePracticesPage)].performClick()
    settle()
}

/** Plays the device's download manager (Robolectric's reports no sizes): fetches the file to the destination and reports it complete. */
fun Harness.completeDownload(download: OfflinePractices.DownloadInProgress) {
    val id = OfflinePractices.getDownloadsInProgress().single().downloadId
    val request = shadowOf(shadowOf(downloads).getRequest(id))
    assertEquals(download.url, request.uri.toString())
    val bytes = URL(download.url).readBytes()
    File(request.destination.path!!).apply { parentFile!!.mkdirs() }.writeBytes(bytes)
    request.status = DownloadManager.STATUS_SUCCESSFUL
    request.totalSize = bytes.size.toLong()
    request.bytesSoFar = bytes.size.toLong()
    activity.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id))
    waitFor("the practice to be kept") { OfflinePractices.getOfflinePractices().isNotEmpty() }
}

/** Taps the remove icon in the offline row that shows [text]. */
fun Harness.tapRowIcon(text: String) {
    var row = find(text)!!
    while (views(ImageButton::class.java, row).isEmpty()) row = row.parent as android.view.View
    views(ImageButton::class.java, row).single().performClick()
    settle()
}
