/*
 * Plays a practice, settles for twenty thousand units, and closes it to reach the post-practice
 * screen. From there it opens and backs out of the feedback and playlist screens, reads the share
 * row's chooser intent, and taps Done. The server-side user record is looked up by the app's
 * credentials before the close. At the end it must hold one history entry ending at 20.0 or later.
 */
package com.evradex.jobs

import android.content.Intent
import com.evradex.Harness
import com.evradex.client.controllers.MessageViewController
import com.evradex.client.controllers.PlaylistViewController
import com.evradex.client.controllers.PostPracticeViewController
import com.evradex.client.controllers.SelectorViewController
import com.evradex.client.controllers.playback.PlaybackViewController
import com.evradex.client.controllers.start.StartViewController
import com.evradex.client.singleton.App
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** X-PP: closing a practice leads to post-practice, whose rows give feedback, the playlist and share; Done leaves. */
@RunWith(RobolectricTestRunner::class)
class PostPracticeXppTest {
    @Test
    fun postPracticeRowsAndDone() = Harness().use { h ->
        h.launch()
        h.click("Start Practice")
        h.waitFor("the practice") { h.top is PlaybackViewController }
        val playback = h.top as PlaybackViewController
        val user = h.server.users.byCred(App.credentials())!!
        // The 20 000 passed here is what the end-time check at the bottom depends on; the recorded
        // end must reach 20.0.
        h.settle(20_000)
        playback.onCloseClicked() // the close icon
        h.settle()
        assertTrue(h.top is PostPracticeViewController)
        assertFalse(playback.isPlaying)

        h.click("Give Feedback")
        assertTrue(h.top is MessageViewController)
        // Back returns from each row's screen to post-practice, so the next row can be tapped by
        // its text.
        h.activity.onBackPressed()
        h.settle()
        h.click("Playlist")
        assertTrue(h.top is PlaylistViewController)
        h.activity.onBackPressed()
        h.settle()

        h.click("Share Practice")
        // The share row starts a chooser; the intent that carries the text travels inside it as
        // the EXTRA_INTENT parcelable.
        val share = shadowOf(h.activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("${h.server.baseUrl}/share", share.getStringExtra(Intent.EXTRA_TEXT))

        h.click("Done")
        // Back on the start screen, which may go on to ask the survey that a first practice earns.
        h.waitFor("the start screen") { h.app.viewControllers.filterNot { it is SelectorViewController } == listOf(StartViewController) }
        assertTrue(user.history.single().end >= 20.0)
    }
}
