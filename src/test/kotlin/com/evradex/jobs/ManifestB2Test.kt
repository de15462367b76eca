/*
 * Starts with the server stopped so the first manifest request fails, and waits for the common
 * error alert. It then starts a new server on the same port and checks that closing the alert asks
 * again and reaches the start screen.
 */
package com.evradex.jobs

import com.evradex.Harness
import com.evradex.client.Strings
import com.evradex.client.controllers.start.StartViewController
import com.evradex.server.AppServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.ServerSocket

@RunWith(RobolectricTestRunner::class)
class ManifestB2Test {
    @Test
    fun aFirstManifestThatFailsIsAskedForAgainFromTheErrorAlert() {
        // Takes a free port from the system and releases it at once, so both servers can bind it.
        val port = ServerSocket(0).use { it.localPort }
        Harness(AppServer(port)).use { h ->
            h.server.stop()
            h.launch()
            h.waitFor("the error alert") { Strings.commonError() in h.texts() }
            val server = AppServer(port).start()
            try {
                h.click(Strings.close)
                h.waitFor("the start screen") { "Start Practice" in h.texts() }
                assertEquals(StartViewController, h.top)
            } finally {
                server.stop()
            }
        }
    }
}
