package com.evradex.jobs

import androidx.viewpager.widget.ViewPager
import com.evradex.Harness
import com.evradex.client.api.GenerateResponse
import com.evradex.client.controllers.start.HistoryPage
import com.evradex.client.controllers.start.MenuPage
import com.evradex.client.controllers.start.NewPracticePage
import com.evradex.client.controllers.start.StartViewController
import com.evradex.client.widget.ImageButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartS1Test {
    @Test
    fun pagesSwipeAndTabBackReturnsToTheFirstAndResumeRefreshesHistory() = Harness().use { h ->
        h.launch()
        h.waitFor("the start screen") { "Start Practice" in h.texts() }
        val pages = StartViewController.visiblePages
        // A swipe to the history page makes it current.
        h.views(ViewPager::class.java).single().currentItem = pages.indexOf(HistoryPage)
        h.settle()
        assertEquals(HistoryPage, StartViewController.currentPage)

        // The tab bar holds one icon per page; the menu's icon opens the menu.
        val tabs = h.views(ImageButton::class.java).groupBy { it.parent }.values.single { it.size == pages.size }
        tabs[pages.indexOf(MenuPage)].performClick()
        h.settle()
        assertEquals(MenuPage, StartViewController.currentPage)
        assertTrue("Become a member" in h.texts())

        // Back from any other page goes to the first one, and the app stays.
        h.activity.onBackPressed()
        h.settle()
        assertEquals(NewPracticePage, StartViewController.currentPage)
        assertEquals(listOf(StartViewController), h.app.viewControllers)

        // A practice kept elsewhere shows in the history once the app comes back to the front.
        val id = GenerateResponse.fromJson(h.post("generate", "settings" to """{"1":20}""")).sequence!!.sequenceId
        h.post("recordProgress", "sequenceId" to id, "sequenceStartTime" to "0.0", "sequenceEndTime" to "1200.0")
        h.controller.pause().resume()
        tabs[pages.indexOf(HistoryPage)].performClick()
        h.waitFor("the practice in the history") { h.texts().any { it.startsWith("20 min") } }
    }
}
