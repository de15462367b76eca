/*
 * Stops the test server once the app has settled, then taps a menu link whose recordLinkClicked
 * call cannot be delivered. That call must be stored in UserPrefs as exactly one pending id plus
 * its request text. A new server is then started on the same port and the activity is paused and
 * resumed. The pending id list and the stored request text must both be gone afterwards.
 */
package com.evradex.jobs

import com.evradex.Harness
import com.evradex.client.singleton.Key
import com.evradex.client.singleton.UserPrefs
import com.evradex.server.AppServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.net.ServerSocket

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1600dp")
class RequestQueueB1Test {
    @Test
    fun aRecordTheServerDidNotGetIsKeptAndSentFirstOnceItAnswersAgain() {
        // Binding port 0 lets the system pick a free port. The socket is closed at once, so both
        // servers created below can bind to it.
        val port = ServerSocket(0).use { it.localPort }
        Harness(AppServer(port)).use { h ->
            h.launch()
            h.waitFor("the start screen") { "Start Practice" in h.texts() }
            // Idling before the stop lets the earlier requests finish, so the link click is the
            // only pending record checked below.
            h.idle()
            h.server.stop()
            h.openMenu()
            h.click("Questions and answers")
            h.idle()
            val ids = UserPrefs.getStringList(Key.PendingRequestIds)
            assertEquals(1, ids.size)
            assertTrue("recordLinkClicked" in UserPrefs.getString(Key.PendingRequest(ids.single()))!!)

            val server = AppServer(port).start()
            try {
                // The app's next request sends the kept one ahead of it.
                h.controller.pause().resume()
                // The kept record is removed only once it has been sent, so an empty id list shows
                // delivery to the new server.
                h.waitFor("the kept record sent") { UserPrefs.getStringList(Key.PendingRequestIds).isEmpty() }
                assertEquals(null, UserPrefs.getString(Key.PendingRequest(ids.single())))
            } finally {
                server.stop()
            }
        }
    }
}
