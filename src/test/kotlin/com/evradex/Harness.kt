package com.evradex

import android.content.ComponentName
import android.content.Intent
import android.graphics.Rect
import android.os.Binder
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.animation.Transformation
import android.widget.TextView
import com.evradex.client.MANIFEST
import com.evradex.client.ViewController
import com.evradex.client.hasManifest
import com.evradex.client.singleton.NetworkHelper
import com.evradex.server.AppServer
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.io.Closeable
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.time.Duration

/** Starts the server stand-in, points the app at it, and runs AppActivity under Robolectric as a user would. */
class Harness(val server: AppServer = AppServer()) : Closeable {
    companion object {
        private var launched = false
    }

    lateinit var controller: ActivityController<AppActivity>
    lateinit var activity: AppActivity
    val app get() = activity.application as AppApplication
    val top: ViewController get() = app.viewControllers.last()

    init {
        server.start()
        System.setProperty("barre.manifestUrl", server.manifestUrl)
        // The device's store app answers the billing bind; the billing stand-in behind it answers unpaid.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(ComponentName("com.android.vending", "InAppBillingService"), Binder())
    }

    /** Once per test class: surefire gives each class its own JVM, as the app's singletons live as long as its process. */
    fun launch(intent: Intent? = null) = apply {
        check(!launched) { "One app launch per test class (a process holds one app)" }
        launched = true
        controller = Robolectric.buildActivity(AppActivity::class.java, intent).setup()
        activity = controller.get()
        waitFor("the first screen") { app.viewControllers.isNotEmpty() }
    }

    /** Runs the main looper for [millis], then plays any view animation that only a drawn frame would advance. */
    fun settle(millis: Long = 500) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
        app.appLayout?.animation?.run {
            getTransformation(0, Transformation())
            getTransformation(Long.MAX_VALUE / 2, Transformation())
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /** Lets server answers, which arrive on Volley's threads, reach the main looper until [done]. */
    fun waitFor(what: String, done: () -> Boolean) {
        repeat(200) {
            settle(100)
            if (done()) return
            Thread.sleep(20)
        }
        fail("Timed out waiting for $what; showing ${texts()}")
    }

    /** Waits until the app has no server request in flight: its queue sends one at a time, and the last answer has been handled. */
    fun idle() = waitFor("the app's server requests") {
        NetworkHelper::class.java.getDeclaredField("sending").run { isAccessible = true; !getBoolean(null) }
    }

    fun texts(root: View = activity.window.decorView): List<String> = when {
        !root.isShown || !root.getGlobalVisibleRect(Rect()) -> emptyList()
        root is TextView -> listOf(root.text.toString()).filter { it.isNotBlank() }
        root is ViewGroup -> (0 until root.childCount).flatMap { texts(root.getChildAt(it)) }
        else -> emptyList()
    }

    fun find(text: String, root: View = activity.window.decorView): View? = when {
        !root.isShown -> null
        root is TextView && root.text.toString() == text -> root
        root is ViewGroup -> (root.childCount - 1 downTo 0).firstNotNullOfOrNull { find(text, root.getChildAt(it)) }
        else -> null
    }

    /** The shown views of [type] under [root], in drawing order. */
    fun <T : View> views(type: Class<T>, root: View = activity.window.decorView): List<T> = when {
        !root.isShown -> emptyList()
        type.isInstance(root) -> listOf(type.cast(root))
        root is ViewGroup -> (0 until root.childCount).flatMap { views(type, root.getChildAt(it)) }
        else -> emptyList()
    }

    /** Clicks the shown text, or the nearest clickable view that holds it, then runs the main looper for [millis] (none if null). */
    fun click(text: String, millis: Long? = 500) {
        var view: View? = find(text) ?: return fail("No \"$text\" among ${texts()}")
        while (view != null && !view.isClickable) view = view.parent as? View
        (view ?: fail("\"$text\" is not clickable") as View).performClick()
        millis?.let(::settle)
    }

    /** Posts [fields] to the server stand-in's [route] as another client would (the app's cred unless given), returning the body. */
    fun post(route: String, vararg fields: Pair<String, String>): String {
        val form = (mapOf("cred" to (if (hasManifest) MANIFEST.cred else null).orEmpty()) + fields).entries.joinToString("&") { (k, v) -> k + "=" + URLEncoder.encode(v, "UTF-8") }
        val connection = URL("${server.baseUrl}/api/$route").openConnection() as HttpURLConnection
        connection.doOutput = true
        connection.outputStream.use { it.write(form.toByteArray()) }
        return connection.inputStream.use { it.readBytes().toString(Charsets.UTF_8) }
    }

    override fun close() {
        System.clearProperty("barre.manifestUrl")
        server.stop()
    }
}
