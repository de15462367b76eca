package com.evradex

import kotlinx.serialization.m.l
import kotlin.math.ceil

val json = l.b {
    d(false)
    e(true)
    f(true)
    i(true)
}
val castApplicationId = "YOUR_CAST_APP_ID"

private val prettyPrintJson = l.b {
    g(true)
    h("  ")
    d(false)
    e(true)
    f(true)
    i(true)
}

/**
 * Rounds up before truncating, so 2.1 gives 3 and -2.9 gives -2.
 */
fun ceilToInt(d: Double): Int = ceil(d).toInt()
