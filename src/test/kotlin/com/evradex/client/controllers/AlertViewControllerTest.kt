/*
 * Checks that tapping an alert's button runs only that button's action and takes the alert off the
 * controller stack. A plain controller is pushed first, so each alert has a screen to close back
 * to. Each loop pass then pushes a new alert and idles the main looper so its view exists. It
 * finds the button by its text and clicks it. It then drives the pop's fade animation to its end
 * and idles again before checking that no alert remains.
 */
package com.evradex.client.controllers

import android.os.Looper
import android.view.ViewGroup
import android.view.animation.Transformation
import android.widget.FrameLayout
import android.widget.TextView
import com.evradex.AppActivity
import com.evradex.AppApplication
import com.evradex.client.View
import com.evradex.client.ViewController
import com.evradex.client.singleton.AlertAction
import com.evradex.client.singleton.App
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AlertViewControllerTest {
    /**
     * Depth-first search that returns the first TextView whose text equals the given string,
     * checking children in index order. Any other leaf view gives null.
     */
    private fun android.view.View.find(text: String): android.view.View? = when {
        this is TextView && this.text == text -> this
        this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).find(text) }
        else -> null
    }

    @Test
    fun eachButtonRunsItsOwnActionAndClosesTheAlert() {
        val activity = Robolectric.buildActivity(AppActivity::class.java).get()
        val app = activity.application as AppApplication
        // Makes a fresh FrameLayout the app layout, so the test holds the view whose animation the
        // pop starts.
        val layout = FrameLayout(activity).also { app.appLayout = it }
        val ran = mutableListOf<String>()
        // An alert closes back to the screen under it.
        App.pushViewController(object : ViewController() {
            override val view = object : View {
                override val androidView = android.view.View(activity)
            }
        })

        for (button in listOf("Yes", "No")) {
            // Actions are listed No then Yes, but the loop clicks Yes first, so the expected
            // ["yes", "no"] shows a click picks its action by label, not by position.
            val alert = AlertViewController("Title", "Message", AlertAction("No") { ran += "no" }, AlertAction("Yes") { ran += "yes" })
            App.pushViewController(alert)
            shadowOf(Looper.getMainLooper()).idle()
            alert.view.root.find(button)!!.performClick()
            // The pop fades the app layout, which runs only when drawn: play it to its end.
            layout.animation?.run {
                // The call at time 0 starts the animation; the call at a far later time makes it
                // reach its end.
                getTransformation(0, Transformation())
                getTransformation(10_000, Transformation())
            }
            // Clearing leaves layout.animation null, unless a later pop sets a new one.
            layout.clearAnimation()
            shadowOf(Looper.getMainLooper()).idle()
            // filterIsInstance ignores the base controller, which stays on the stack.
            assertEquals(emptyList<Any>(), app.viewControllers.filterIsInstance<AlertViewController>())
        }
        assertEquals(listOf("yes", "no"), ran)
    }
}
