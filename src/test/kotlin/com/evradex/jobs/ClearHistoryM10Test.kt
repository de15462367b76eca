/*
 * Records one practice and waits for it in the app's history. It then uses the menu's Clear
 * History twice: once cancelling the confirmation and once confirming it, checking the user's
 * history on the server each time.
 */
package com.evradex.jobs

import com.evradex.Harness
import com.evradex.client.Strings
import com.evradex.client.manifest
import com.evradex.client.singleton.HistoryUtil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** M10: "Clear History" asks first; cancelling keeps the history, confirming clears it on the server and in the app. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1600dp")
class ClearHistoryM10Test {
    @Test
    fun clearAllHistory() = Harness().use { h ->
        h.launch()
        h.recordPractice()
        HistoryUtil.fetchHistory()
        h.waitFor("the history") { HistoryUtil.getHistoryItems().size == 1 }
        val user = h.server.users.byCred(manifest.cred)!!
        h.openMenu()
        h.click(Strings.CLEAR_HISTORY())
        h.click(Strings.cancel())
        // Waiting before the size check lets a stray deletion after cancel show up in the count.
        h.settle(1000)
        assertEquals(1, user.history.size)

        h.click(Strings.CLEAR_HISTORY())
        h.click(Strings.confirm())
        // The server's list and the app's items must both be empty; either one alone does not end
        // the wait.
        h.waitFor("the history to empty") { user.history.isEmpty() && HistoryUtil.getHistoryItems().isEmpty() }
    }
}
