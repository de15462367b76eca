package com.evradex.client

import android.content.Context
import com.evradex.castApplicationId
import com.google.android.gms.cast.framework.c
import com.google.android.gms.cast.framework.f_2
import com.google.android.gms.cast.framework.media.a
import com.google.android.gms.cast.framework.media.g_2
import com.google.android.gms.cast.framework.r

class CastOptionsProvider : f_2 {
    /**
     * Returns a new empty list on every call.
     */
    override fun a(context: Context?): List<r> = arrayListOf()

    override fun b(context: Context?): c {
        val notificationOptions = g_2.a()
            .b(".AppActivity")
            .a()
        val mediaOptions = a.a_2()
            .b(notificationOptions)
            .a()
        // These options carry castApplicationId plus the media options built above, which wrap the
        // notification options.
        return c.a()
            .c(castApplicationId)
            .b(mediaOptions)
            .a()
    }

}
