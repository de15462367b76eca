/*
 * Builds Duration values from milliseconds, minutes or seconds, converting each to seconds first.
 */
package com.evradex

fun fromMillis(millis: Number) = Duration(millis.toDouble() / 1000.0)
fun fromMinutes(minutes: Number) = fromSeconds(minutes.toDouble() * 60.0)
fun fromSeconds(seconds: Number) = Duration(seconds.toDouble())
