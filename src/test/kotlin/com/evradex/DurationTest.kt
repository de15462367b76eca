/*
 * Checks Duration's JSON form and printing: the serializer writes and reads a seconds field and
 * reads a missing one as zero; 59.5 s prints in seconds, 90 s as 1.5 min, and 1.5 s is 1500 ms.
 */
package com.evradex

import org.junit.Assert.assertEquals
import org.junit.Test

class DurationTest {
    @Test
    fun serializerWritesAndReadsSeconds() {
        val text = JSON.encodeToString(DurationSerializer, Duration(1.5))
        assertEquals("""{"seconds":1.5}""", text)
        assertEquals(Duration(90.0), JSON.decodeFromString(DurationSerializer, """{"seconds":90.0}"""))
        assertEquals(Duration.ZERO, JSON.decodeFromString(DurationSerializer, "{}"))
    }

    @Test
    fun printsSecondsUnderAMinuteAndMinutesAbove() {
        assertEquals("59.5 sec", Duration(59.5).toString())
        assertEquals("1.5 min", Duration(90.0).toString())
        assertEquals(1500L, Duration(1.5).toMillis())
    }
}
