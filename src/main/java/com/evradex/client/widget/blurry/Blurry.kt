package com.evradex.client.widget.blurry

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.widget.ImageView

/**
 * Blurs a bitmap, or a snapshot of a view, into an ImageView: Blurry.with(context) starts a
 * composer, radius and sampling set it up, from(bitmap) or capture(view) picks the source and
 * into(imageView) writes the result.
 */
class Blurry private constructor() {

    companion object {
        fun with(context: Context): Composer = Composer(context)
    }

    class Composer internal constructor(@Suppress("unused") private val context: Context) {
        private var radius = 25
        private var sampling = 1

        /** The blur radius, in pixels of the scaled-down image. */
        fun radius(radius: Int): Composer = apply { this.radius = radius }

        /** The factor the image is scaled down by before blurring; larger is faster and softer. */
        fun sampling(sampling: Int): Composer = apply { this.sampling = sampling }

        fun from(bitmap: Bitmap): Source = Source { bitmap }

        /** Snapshots the view as it is drawn when the result is written. */
        fun capture(view: View): Source = Source {
            if (view.width == 0 || view.height == 0) {
                null
            } else {
                Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888).also { view.draw(Canvas(it)) }
            }
        }

        inner class Source internal constructor(private val bitmap: () -> Bitmap?) {
            /** Writes the blurred image into the view; a view with no size yet gets nothing. */
            fun into(imageView: ImageView) {
                val source = bitmap() ?: return
                imageView.setImageBitmap(blur(source, radius, sampling))
            }
        }
    }
}

/**
 * Scales down by sampling, then runs a horizontal and a vertical box blur of the radius over the
 * pixels: each pixel becomes the mean of the 2 * radius + 1 pixels around it, clamped at the edges.
 */
internal fun blur(source: Bitmap, radius: Int, sampling: Int): Bitmap {
    val width = maxOf(1, source.width / maxOf(1, sampling))
    val height = maxOf(1, source.height / maxOf(1, sampling))
    val scaled = Bitmap.createScaledBitmap(source, width, height, true)
    val pixels = IntArray(width * height)
    scaled.getPixels(pixels, 0, width, 0, 0, width, height)
    if (radius > 0) {
        boxBlur(pixels, width, height, radius, horizontal = true)
        boxBlur(pixels, width, height, radius, horizontal = false)
    }
    return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888)
}

private fun boxBlur(pixels: IntArray, width: Int, height: Int, radius: Int, horizontal: Boolean) {
    val lines = if (horizontal) height else width
    val length = if (horizontal) width else height
    val line = IntArray(length)
    val count = 2 * radius + 1
    for (l in 0 until lines) {
        val index = { i: Int -> if (horizontal) l * width + i else i * width + l }
        for (i in 0 until length) line[i] = pixels[index(i)]
        val pixel = { i: Int -> line[i.coerceIn(0, length - 1)] }
        // Running sums of each channel over the window around position i.
        val sums = IntArray(4)
        for (k in -radius..radius) addChannels(sums, pixel(k), 1)
        for (i in 0 until length) {
            pixels[index(i)] = ((sums[0] / count) shl 24) or ((sums[1] / count) shl 16) or
                ((sums[2] / count) shl 8) or (sums[3] / count)
            addChannels(sums, pixel(i + radius + 1), 1)
            addChannels(sums, pixel(i - radius), -1)
        }
    }
}

private fun addChannels(sums: IntArray, color: Int, sign: Int) {
    sums[0] += sign * (color ushr 24)
    sums[1] += sign * ((color shr 16) and 0xff)
    sums[2] += sign * ((color shr 8) and 0xff)
    sums[3] += sign * (color and 0xff)
}
