/*
 * Maps each weight to a bundled font file, loads its Typeface from the activity's assets on first
 * use, and caches it.
 */
package com.evradex.client.resources

import android.graphics.Typeface
import com.evradex.client.singleton.activity

enum class FontWeight(private val fileName: String) {
    LIGHT("Montserrat-Light.ttf"),
    REGULAR("Montserrat-Regular.ttf"),
    MEDIUM("Montserrat-Medium.ttf"),
    SEMIBOLD("Montserrat-SemiBold.ttf"),
    BOLD("Montserrat-Bold.ttf");

    /**
     * The first read needs the activity to be set. lazy is synchronized by default, so each
     * constant loads its font once.
     */
    val typeface by lazy { Typeface.createFromAsset(activity.assets, fileName)!! }
}
