/*
 * Checks that opening a share link to a practice made by another account makes the start screen
 * offer it, and that answering Yes plays that practice.
 */
package com.evradex.jobs

import android.content.Intent
import android.net.Uri
import com.evradex.Harness
import com.evradex.client.Strings
import com.evradex.client.api.GenerateResponse
import com.evradex.client.api.SignUpResponse
import com.evradex.client.controllers.playback.PlaybackViewController
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartS4aTest {
    @Test
    fun aSharedPracticeIsOfferedOnTheStartScreenAndYesPlaysIt() = Harness().use { h ->
        // Another user shares one of their practices.
        val cred = SignUpResponse.fromJson(h.post("signUp", "cred" to "", "email" to "bea@example.org", "password" to "pw")).cred!!
        // The practice is generated with the new account's cred, not with the app's own
        // credentials.
        val id = GenerateResponse.fromJson(h.post("generate", "cred" to cred, "settings" to """{"1":20}""")).sequence!!.sequenceId

        // The generated id goes in the link's sequenceId query parameter, and the link is sent as
        // an ACTION_VIEW intent.
        h.launch(Intent(Intent.ACTION_VIEW, Uri.parse("barre://open?action=share&sequenceId=$id")))
        h.waitFor("the shared practice prompt") { Strings.linkedSequenceMessage() in h.texts() }
        h.click(Strings.yesLabel())
        // This wait passes only once the playback screen is on top and is playing the same
        // sequence id.
        h.waitFor("the shared practice playing") { (h.top as? PlaybackViewController)?.sequence?.sequenceId == id }
    }
}
