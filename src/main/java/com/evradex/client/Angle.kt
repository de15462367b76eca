/*
 * Immutable angle stored in degrees, with arithmetic, ordering and normalisation into [0, 360).
 * Equality, hashing and comparison use the raw degrees, so 370 and 10 degrees are unequal until
 * normalized.
 */
package com.evradex.client

import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.ceil

class Angle(
    @JsName("degrees")
    val degrees: Double
) : Comparable<Angle> {

    companion object {
        private val ZERO = fromDegrees(0.0)
        val zero get() = ZERO

        fun fromDegrees(degrees: Number) = Angle(degrees.toDouble())
        /**
         * Scales by 180/π, so π radians gives 180 degrees.
         */
        fun fromRadians(radians: Number) = fromDegrees(degrees = radians.toDouble() * 180.0 / Math.PI)

        /** Makes an [Angle] given a number of minutes on a clock face. */
        fun fromMinutes(minutes: Number) = fromDegrees(minutes.toDouble() * 6)
    }

    /**
     * Adds whole turns to a negative value before % 360: -30 gives -30 + 360 = 330, and 725 gives
     * 5.
     */
    val normalizedDegrees
        get() = ((if (this.degrees >= 0) this.degrees else (this.degrees + 360 * ceil(-this.degrees / 360))) % 360)

    operator fun plus(rhs: Angle) = fromDegrees(degrees = this.degrees + rhs.degrees)

    operator fun minus(rhs: Angle) = fromDegrees(degrees = this.degrees - rhs.degrees)

    fun abs() = fromDegrees(abs(degrees))

    @JsName("normalized")
    val normalized get() = Angle.fromDegrees(normalizedDegrees)

    override operator fun compareTo(other: Angle) = this.degrees.compareTo(other.degrees)

    override fun toString() = "$degrees degrees"

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is Angle) return false

        if (degrees != other.degrees) return false

        return true
    }

    override fun hashCode() = degrees.hashCode()

    /**
     * Uses the normalized value, so the result lies in [0, 2π).
     */
    fun toRadians() = normalizedDegrees * PI / 180.0
}
