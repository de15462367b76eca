/*
 * Loads each FontWeight's fileName.ttf asset once into a map, and typeface then reads from that
 * cache.
 */
package com.evradex.client

import android.graphics.Typeface
import com.evradex.FontWeight
import com.evradex.client.singleton.activity

private val typefaces = enumValues<FontWeight>().associateWith {
	Typeface.createFromAsset(activity.assets, it.fileName + ".ttf")!!
}

val FontWeight.typeface: Typeface
	get() = typefaces[this]!!
