/*
 * Shared JSON settings that omit default values, skip unknown keys and accept lenient input, plus
 * rounding-up and capitalizing helpers.
 */
package com.evradex

import kotlinx.serialization.json.Json
import kotlin.math.ceil

val buildId: String? = "YOUR_APP_ID"

val JSON: Json = Json {
    encodeDefaults = false
    ignoreUnknownKeys = true
    isLenient = true
}

fun Double.ceilToInt(): Int = ceil(this).toInt()

fun String.capitalize(): String = replaceFirstChar { it.uppercaseChar() }
