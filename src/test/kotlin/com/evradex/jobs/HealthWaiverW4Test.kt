/*
 * Pushes the waiver screen twice, each time with a callback that counts agreements. Back is
 * pressed the first time and agree the second, and each press must return to the start screen.
 */
package com.evradex.jobs

import com.evradex.Harness
import com.evradex.client.Strings
import com.evradex.client.controllers.HealthWaiverViewController
import com.evradex.client.controllers.start.StartViewController
import com.evradex.client.singleton.App
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** W4: nothing in the app presents the waiver, so the test presents it as a caller would and checks both buttons. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1600dp")
class HealthWaiverW4Test {
    @Test
    fun backLeavesWithoutAgreeingAndAgreeContinues() = Harness().use { h ->
        h.launch()
        // Counts calls to the callback of each waiver screen: it must stay 0 after back and reach
        // 1 after agree.
        var agreed = 0
        App.pushViewController(HealthWaiverViewController { agreed++ })
        h.settle()
        h.click(Strings.back)
        assertEquals(StartViewController, h.top)
        assertEquals(0, agreed)

        App.pushViewController(HealthWaiverViewController { agreed++ })
        h.settle()
        h.click(Strings.agree)
        assertEquals(StartViewController, h.top)
        assertEquals(1, agreed)
    }
}
