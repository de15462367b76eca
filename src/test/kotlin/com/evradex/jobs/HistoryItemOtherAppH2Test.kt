package com.evradex.jobs

import android.content.Intent
import com.evradex.Harness
import com.evradex.client.MANIFEST
import com.evradex.client.Strings
import com.evradex.client.api.AppLink
import com.evradex.client.api.AppType
import com.evradex.client.api.Link
import com.evradex.client.controllers.HistoryItemViewController
import com.evradex.client.displayName
import com.evradex.client.manifest
import com.evradex.client.singleton.App
import com.evradex.client.singleton.HistoryUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * H2: the server stand-in keeps only this app's practices and names no other app's links, so the test hands the screen
 * a practice of another app and a manifest with that app's link, as a server of both apps would.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1600dp")
class HistoryItemOtherAppH2Test {
    @Test
    fun anotherAppsPracticeOffersToOpenThatAppInsteadOfStarting() = Harness().use { h ->
        h.launch()
        h.openHistory()
        MANIFEST = manifest.copy(historyDeepLinks = listOf(AppLink(Link(id = "pilates", url = "pilates://history"), AppType.PILATES)))
        App.pushViewController(HistoryItemViewController(HistoryUtil.getHistoryItems().single().copy(appType = AppType.PILATES, displayStart = false)))
        h.settle()
        assertTrue(Strings.startPractice !in h.texts())

        h.click(Strings.openInApp(AppType.PILATES.displayName()))
        val opened = shadowOf(h.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("pilates://history", opened.dataString)
    }
}
