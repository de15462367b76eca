package com.evradex.client

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.net.URL
import kotlin.concurrent.thread

class AndroidServerImage(private val url: String) : ServerImage {
    private var bitmap: Bitmap? = null

    init {
        // The download runs on its own thread; getBitmap() returns null until decoding finishes,
        // or for good if the stream cannot be decoded.
        thread {
            val connection = URL(url).openConnection()
            bitmap = BitmapFactory.decodeStream(connection.getInputStream())
        }
    }

    fun getBitmap(): Bitmap? = bitmap

    override fun getUrl(): String = url
}
