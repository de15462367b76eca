/*
 * Opens a history practice's workout list, taps a pose row, and checks that a view intent for that
 * pose's library page on the local test server was started.
 */
package com.evradex.jobs

import android.content.Intent
import com.evradex.Harness
import com.evradex.client.Strings
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1600dp")
class PoseLibraryXpoTest {
    @Test
    fun poseRowOpensItsLibraryPage() = Harness().use { h ->
        h.launch()
        h.openHistory()
        h.click("10 min Beginner")
        h.click(Strings.workouts())

        h.click("Arm circles")
        // nextStartedActivity takes the oldest intent Robolectric recorded as started, so the
        // assertions below also require that nothing else was started first.
        val opened = shadowOf(h.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals(h.server.baseUrl + "/library/pose-1", opened.dataString)
    }
}
