/*
 * Shared JSON settings, the Cast receiver id and a rounding helper.
 */
package com.evradex

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.json.Json
import kotlin.math.ceil

/**
 * Skips unknown keys, replaces invalid input with defaults, and leaves default-valued properties
 * out when encoding.
 */
val json = Json {
    encodeDefaults = false
    ignoreUnknownKeys = true
    isLenient = true
    coerceInputValues = true
}
val castApplicationId = "YOUR_CAST_APP_ID"

@OptIn(ExperimentalSerializationApi::class)
private val prettyPrintJson = Json {
    prettyPrint = true
    prettyPrintIndent = "  "
    encodeDefaults = false
    ignoreUnknownKeys = true
    isLenient = true
    coerceInputValues = true
}

/**
 * Rounds up first: 2.1 gives 3, -2.5 gives -2.
 */
fun ceilToInt(d: Double): Int = ceil(d).toInt()
