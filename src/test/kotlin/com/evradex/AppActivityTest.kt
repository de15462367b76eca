/*
 * Drives the app's screen stack with two minimal ViewController subclasses: three pushes, then two
 * back presses, each checked against the stack, the app layout's children and the callbacks each
 * screen recorded.
 */
package com.evradex

import android.os.Looper
import android.view.animation.Transformation
import android.widget.FrameLayout
import com.evradex.client.ViewController
import com.evradex.client.View
import com.evradex.client.controllers.start.StartViewController
import com.evradex.client.hasManifest
import com.evradex.client.singleton.App
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AppActivityTest {
    /**
     * Appends to events on each visibility and release callback, so the test can check which ran,
     * how often and in what order.
     */
    private open class Screen : ViewController() {
        val events = mutableListOf<String>()
        override val view = object : View {
            override val androidView = android.view.View(com.evradex.client.singleton.activity)
        }

        override fun onViewBecameVisible() {
            events += "visible"
        }

        override fun release() {
            events += "released"
        }
    }

    private class OtherScreen : Screen()

    /**
     * Runs the main-looper tasks that fall due within one simulated second.
     */
    private fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    /** The unwind fades on the app layout, which runs only when drawn: play it to its end here. */
    private fun finishUnwind(layout: FrameLayout) {
        layout.animation?.run {
            getTransformation(0, Transformation())
            getTransformation(10_000, Transformation())
        }
        layout.clearAnimation()
        settle()
    }

    @Test
    fun backUnwindsOneScreenAndAScreenIsNeverPushedTwice() {
        // get() returns the activity without running its lifecycle, so the test fills the stack
        // itself.
        val activity = Robolectric.buildActivity(AppActivity::class.java).get()
        val app = activity.application as AppApplication
        // The unwind fades appLayout; setting it lets the test play that fade and count the
        // layout's children.
        val layout = FrameLayout(activity).also { app.appLayout = it }
        val first = Screen()
        val second = OtherScreen()

        App.pushViewController(first)
        App.pushViewController(second)
        // A new instance of first's class; the expected stack below shows this push is dropped,
        // while OtherScreen's push was kept.
        App.pushViewController(Screen())
        settle()
        assertEquals(listOf(first, second), app.viewControllers)
        // first recorded one visible call, from its own push; the pushes above it added none.
        assertEquals(listOf("visible"), first.events)

        activity.onBackPressed()
        finishUnwind(layout)
        assertEquals(listOf(first), app.viewControllers)
        assertEquals(1, layout.childCount)
        // Popping second releases it and makes first visible again.
        assertEquals(listOf("visible", "visible"), first.events)
        assertEquals(listOf("visible", "released"), second.events)

        // The last screen stays: there is nothing below it to unwind to.
        activity.onBackPressed()
        finishUnwind(layout)
        assertEquals(listOf(first), app.viewControllers)
        assertEquals(listOf("visible", "visible"), first.events)
    }
}
