package com.evradex.jobs

import androidx.viewpager.widget.ViewPager
import com.evradex.Harness
import com.evradex.client.api.GenerateResponse
import com.evradex.client.controllers.start.HistoryPage
import com.evradex.client.controllers.start.Page
import com.evradex.client.controllers.start.StartViewController
import com.evradex.client.manifest
import com.evradex.client.singleton.HistoryUtil
import com.evradex.server.Call

/** Has the server stand-in record a finished practice of [minutes] for the app's user, as playback would; returns its sequence id. */
fun Harness.recordPractice(minutes: Int = 10): String {
    val cred = manifest.cred!!
    val route = { name: String, fields: Map<String, String> -> server.practices.routes.getValue(name)(Call(server, fields + ("cred" to cred))) }
    val sequence = GenerateResponse.fromJson(route("generate", mapOf("settings" to """{"1":$minutes}"""))).sequence!!
    route("recordProgress", mapOf("sequenceId" to sequence.sequenceId, "sequenceStartTime" to "0", "sequenceEndTime" to "${sequence.totalTime.seconds}"))
    return sequence.sequenceId
}

/** Swipes the start screen's pager to [page]. */
fun Harness.swipeTo(page: Page) {
    views(ViewPager::class.java, StartViewController.view.root).first().currentItem = StartViewController.visiblePages.indexOf(page)
    settle()
}

/** Records [count] practices, lets the start screen fetch the history again, and shows the history page. The survey a history brings (S5) is taken as answered. */
fun Harness.openHistory(count: Int = 1): List<String> {
    server.users.byCred(manifest.cred)!!.surveyShown = true
    val ids = (1..count).map { recordPractice(10 * it) }
    HistoryUtil.fetchHistory()
    waitFor("the history") { HistoryUtil.getHistoryItems().size == count }
    swipeTo(HistoryPage)
    return ids
}
