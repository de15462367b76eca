/*
 * Blurs a black 20×20 bitmap with one white pixel and checks how far the white spreads, that alpha
 * is kept, and how sampling shrinks the output.
 */
package com.evradex.client.widget.blurry

import android.graphics.Bitmap
import android.graphics.Color
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BlurryTest {
    @Test
    fun blurScalesDownAndSpreadsABrightPixelOverItsNeighbours() {
        val source = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888)
        source.eraseColor(Color.BLACK)
        source.setPixel(10, 10, Color.WHITE)

        val blurred = blur(source, radius = 2, sampling = 1)
        // The white is shared among the 5 x 5 window: 255 / 5 / 5, once per pass.
        assertEquals(255 / 5 / 5, Color.red(blurred.getPixel(12, 12)))
        // (13,10) is 3 columns from the bright pixel, outside radius 2, so it stays 0.
        assertEquals(0, Color.red(blurred.getPixel(13, 10)))
        assertEquals(255, Color.alpha(blurred.getPixel(0, 0)))

        // Sampling 4 shrinks 20 px to 20/4 = 5 px per side, and radius 0 adds no blur.
        val sampled = blur(source, radius = 0, sampling = 4)
        assertEquals(5, sampled.width)
        assertEquals(5, sampled.height)
    }
}
