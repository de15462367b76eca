/*
 * Maps each Duration to its length in seconds as a Double.
 */
package com.evradex

object DurationAverageSelector : (Duration) -> Double {
    override fun invoke(duration: Duration): Double {
        return duration.seconds
    }
}
