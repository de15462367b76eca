/*
 * Identity mapping that returns the given Duration unchanged.
 */
package com.evradex

object DurationSumSelector2 : (Duration) -> Duration {
    override fun invoke(duration: Duration): Duration {
        return duration
    }
}
