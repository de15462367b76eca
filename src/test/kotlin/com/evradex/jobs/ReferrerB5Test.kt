package com.evradex.jobs

import android.content.Intent
import android.net.Uri
import com.evradex.Harness
import com.evradex.client.manifest
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1600dp")
class ReferrerB5Test {
    @Test
    fun aBranchLinksCampaignAndChannelGoWithTheAppsLaterRequests() = Harness().use { h ->
        h.launch(Intent(Intent.ACTION_VIEW, Uri.parse("barre://open?~campaign=spring&~channel=mail")))
        h.waitFor("the start screen") { "Start Practice" in h.texts() }
        val user = h.server.users.byCred(manifest.cred)!!
        h.openMenu()
        h.click("Questions and answers")
        h.waitFor("the recorded click") { user.kept.any { it.first == "recordLinkClicked" } }
        val fields = user.kept.first { it.first == "recordLinkClicked" }.second
        assertEquals("spring" to "mail", fields["campaign"] to fields["channel"])
    }
}
