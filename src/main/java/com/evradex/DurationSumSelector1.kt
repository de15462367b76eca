/*
 * Identity mapping that returns the given Duration unchanged.
 */
package com.evradex

object DurationSumSelector1 : (Duration) -> Duration {
    override fun invoke(duration: Duration): Duration {
        return duration
    }
}
