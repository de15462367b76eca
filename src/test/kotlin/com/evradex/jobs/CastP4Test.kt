/*
 * Plays one practice and drives casting by setting the cast framework's state directly through
 * CastContext.Stub.setState, settling after each change. It then checks the load recorded by the
 * session's remote media client and the playback controller captured before casting.
 */
package com.evradex.jobs

import com.evradex.Harness
import com.evradex.client.controllers.playback.PlaybackViewController
import com.evradex.client.widget.CastButton
import com.google.android.gms.cast.framework.CastContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** P4: the cast button shows once a device is found; connecting pauses the practice and hands the device its URL and position; ending the cast plays it here again. */
@RunWith(RobolectricTestRunner::class)
class CastP4Test {
    @Test
    fun castTakesThePracticeOverAndHandsItBack() = Harness().use { h ->
        h.launch()
        h.click("Start Practice")
        h.waitFor("the practice to play") { h.top is PlaybackViewController }
        val playback = h.top as PlaybackViewController
        // Before any state change there is no CastButton in the view tree, so the count of one
        // below comes from the state change.
        assertTrue(h.views(CastButton::class.java).isEmpty())

        CastContext.Stub.setState(2)
        h.settle(10_000)
        assertEquals(1, h.views(CastButton::class.java).size)

        CastContext.Stub.setState(4, "Living room")
        h.settle()
        assertFalse(playback.isPlaying)
        val client = CastContext.Stub.session!!.remoteMediaClient!!
        // single() requires exactly one load. The expected URL joins the server's base URL with
        // the playing sequence's id.
        assertEquals("${h.server.baseUrl}/media/practice/${playback.sequence.sequenceId}.mp4", client.loads.single().mediaInfo!!.contentId)
        assertEquals("video/mp4", client.loads.single().mediaInfo!!.contentType)
        // The remote position must equal the practice time played so far, in milliseconds. The
        // next check rules out a position of zero.
        assertEquals(playback.getPracticeDuration().toMillis(), client.approximateStreamPosition)
        assertTrue(client.approximateStreamPosition >= 10_000)

        // Returning to the earlier state ends the session, and the same playback controller must
        // be playing again.
        CastContext.Stub.setState(2)
        h.settle()
        assertTrue(playback.isPlaying)
    }
}
