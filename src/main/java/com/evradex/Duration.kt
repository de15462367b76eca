/*
 * Wraps a count of seconds in a serializable, comparable value with arithmetic and with
 * millisecond and date conversions.
 */
package com.evradex

import kotlinx.serialization.Serializable
import kotlin.math.roundToLong

@Serializable
data class Duration(val seconds: Double) : Comparable<Duration> {

    companion object {
        val ZERO = Duration(0.0)
    }

    operator fun plus(rhs: Duration): Duration {
        return Duration(seconds + rhs.seconds)
    }

    operator fun minus(rhs: Duration): Duration {
        return Duration(seconds - rhs.seconds)
    }

    override operator fun compareTo(other: Duration) = this.seconds.compareTo(other.seconds)

    operator fun times(rhs: Number): Duration {
        return Duration(seconds * rhs.toDouble())
    }

    fun dividedBy(rhs: Number): Duration {
        return Duration(seconds / rhs.toDouble())
    }

    /**
     * This is plain division, so a zero rhs yields infinity or NaN instead of throwing.
     */
    fun ratioTo(rhs: Duration): Double {
        return this.seconds / rhs.seconds
    }

    /**
     * Rounds to the nearest millisecond, so 1.25 s gives 1250; NaN seconds make roundToLong throw
     * IllegalArgumentException.
     */
    fun toMillis(): kotlin.Long {
        return (this.seconds * 1000).roundToLong()
    }

    override fun toString(): String {
        // Below 60 seconds it prints seconds, otherwise minutes: 59.5 gives "59.5 sec" and 90.0
        // gives "1.5 min".
        return if (seconds < 60) {
            "$seconds sec"
        } else {
            "${minutes()} min"
        }
    }

    /**
     * The point in time this duration after the epoch.
     */
    fun toDate(): java.util.Date = java.util.Date(toMillis())

    fun minutes(): Double {
        return seconds / 60
    }
}
