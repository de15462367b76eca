/*
 * Launches the activity with a notification extra and expects the server's /news page to be
 * started. It then starts the push service with a messaging-event intent and expects the same page
 * again. A token handed to that service afterwards must appear as the fcmToken parameter of the
 * recordLinkClicked call the server later keeps for this user.
 */
package com.evradex.jobs

import android.content.Intent
import com.evradex.AppActivity
import com.evradex.Harness
import com.evradex.client.manifest
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1600dp")
class PushE6Test {
    @Test
    fun aNotificationOpensTheServersPageAndANewTokenGoesWithLaterRequests() = Harness().use { h ->
        // Opened from a notification.
        h.launch(Intent().putExtra("downDogNotificationDummyData", "1"))
        h.waitFor("the start screen") { "Start Practice" in h.texts() }
        val news = "${h.server.baseUrl}/news"
        assertEquals(news, shadowOf(h.activity).nextStartedActivity.dataString)

        // A message arriving while the app runs does the same; a new token is sent from then on.
        val service = Robolectric.buildService(AppActivity.PushNotificationService::class.java, Intent("com.google.firebase.MESSAGING_EVENT"))
            .create().startCommand(0, 1).get()
        assertEquals(news, shadowOf(h.activity).nextStartedActivity.dataString)
        // The token is set before the menu link is tapped, so the click recorded below must carry
        // it.
        service.onNewToken("token-2")

        val user = h.server.users.byCred(manifest.cred)!!
        h.openMenu()
        h.click("Questions and answers")
        h.waitFor("the recorded click") { user.kept.any { it.first == "recordLinkClicked" } }
        // first takes the earliest matching kept call, which is the click triggered by the menu
        // link above.
        assertEquals("token-2", user.kept.first { it.first == "recordLinkClicked" }.second["fcmToken"])
    }
}
