/*
 * Has no assertions: it runs the app to look at it. Native graphics mode makes drawing produce
 * real pixels, and the qualifiers fix a 360 × 640 dp xhdpi screen, so the image has the same size
 * on each run.
 */
package com.evradex

import android.graphics.Bitmap
import android.graphics.Canvas
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** The start: `mvn -B test -Dtest=StartApp` launches the app against the server stand-in, writes target/start-screen.png and prints the screen's texts. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {
    @Test
    fun start() = Harness().use { h ->
        h.launch()
        // Gives server answers and animations time to finish before the snapshot is drawn.
        h.settle(2000)
        val root = h.activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target/start-screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen: ${h.top::class.simpleName}")
        h.texts().forEach { println(it) }
        println("Screenshot: target/start-screen.png")
    }
}
