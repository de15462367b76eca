/*
 * Presses back on the start screen's first page and checks that the activity finishes and the
 * process exits with status 0. The exit is caught by a security manager installed only for the
 * back press.
 */
package com.evradex.jobs

import com.evradex.Harness
import com.evradex.client.controllers.start.NewPracticePage
import com.evradex.client.controllers.start.StartViewController
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.security.Permission

@RunWith(RobolectricTestRunner::class)
class ExitB8Test {
    @Test
    fun backOnTheFirstStartPageFinishesTheTaskAndEndsTheProcess() = Harness().use { h ->
        h.launch()
        h.waitFor("the start screen") { "Start Practice" in h.texts() }
        assertEquals(NewPracticePage, StartViewController.currentPage)
        // The process's exit is caught here, so the test's JVM stays.
        @Suppress("DEPRECATION")
        System.setSecurityManager(object : SecurityManager() {
            // Both permission checks allow everything, so only exit calls are intercepted and
            // other checks during the back press cannot throw.
            override fun checkPermission(perm: Permission) {}
            override fun checkPermission(perm: Permission, context: Any?) {}
            // Throwing here turns System.exit into a SecurityException whose message carries the
            // status, so the status is compared as text.
            override fun checkExit(status: Int) = throw SecurityException("exit $status")
        })
        val exit = try {
            h.activity.onBackPressed()
            null
        } catch (e: SecurityException) {
            e.message
        } finally {
            // Clearing the manager in finally restores normal exit handling even if the back press
            // throws something else.
            @Suppress("DEPRECATION")
            System.setSecurityManager(null)
        }
        // A null here would mean back returned without calling exit.
        assertEquals("exit 0", exit)
        assertTrue(h.activity.isFinishing)
    }
}
