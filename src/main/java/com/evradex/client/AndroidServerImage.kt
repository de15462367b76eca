package com.evradex.client

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.IOException
import java.net.URL
import kotlin.concurrent.thread

class AndroidServerImage(private val url: String) : ServerImage {
    @Volatile
    private var bitmap: Bitmap? = null

    init {
        // The download runs on its own thread; getBitmap() returns null until decoding finishes,
        // or for good if the image cannot be fetched or decoded.
        thread {
            try {
                val connection = URL(url).openConnection()
                bitmap = connection.getInputStream().use { BitmapFactory.decodeStream(it) }
            } catch (e: IOException) {
                // Unreachable or malformed: the bitmap stays null.
            }
        }
    }

    fun getBitmap(): Bitmap? = bitmap

    override fun getUrl(): String = url
}
