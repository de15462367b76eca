/*
 * Starts a practice so that the loading and playback screens sit above the start screen. Pushing
 * playback again must leave the stack unchanged, and playback must be fully opaque, in user
 * landscape, with fullscreen on. Popping to the start screen must detach both screens and restore
 * portrait without fullscreen.
 */
package com.evradex.jobs

import android.content.pm.ActivityInfo
import android.view.WindowManager
import com.evradex.Harness
import com.evradex.client.controllers.LoadingViewController
import com.evradex.client.controllers.playback.PlaybackViewController
import com.evradex.client.controllers.start.StartViewController
import com.evradex.client.singleton.App
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NavigationN1Test {
    /**
     * Infix and binds tighter than !=, so this reads (flags and FLAG_FULLSCREEN) != 0.
     */
    private fun Harness.fullscreen() = activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN != 0

    @Test
    fun landscapeScreensFadeInFullscreenOnceAndUnwindingRestoresPortrait() = Harness().use { h ->
        h.launch()
        h.waitFor("the start screen") { "Start Practice" in h.texts() }
        h.click("Start Practice")
        h.waitFor("the practice") { h.top is PlaybackViewController }
        // drop(1) skips the start screen, and destructuring takes the next two screens.
        val (loading, playback) = h.app.viewControllers.drop(1)
        // The same screen is never pushed twice.
        App.pushViewController(playback)
        h.settle()
        assertEquals(listOf(StartViewController, loading, playback), h.app.viewControllers)
        assertEquals(LoadingViewController::class, loading::class)
        assertEquals(1f, playback.view.androidView.alpha)
        // Pairing lets one assertion check orientation and fullscreen together.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE to true, h.activity.requestedOrientation to h.fullscreen())

        // Unwinding to the start screen removes both screens above it at once.
        App.popToViewController(StartViewController::class)
        h.waitFor("the start screen") { h.top == StartViewController && playback.view.androidView.parent == null }
        assertEquals(null, loading.view.androidView.parent)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT to false, h.activity.requestedOrientation to h.fullscreen())
    }
}
