/*
 * Opens the app from a view intent whose link carries campaign and channel parameters, then checks
 * that a later menu link click reaches the server with those same two values.
 */
package com.evradex.jobs

import android.content.Intent
import android.net.Uri
import com.evradex.Harness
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
        val fields = h.recordedLinkClick()
        // Both fields are compared as one pair, so a missing field shows as null beside the other
        // in the failure message.
        assertEquals("spring" to "mail", fields["campaign"] to fields["channel"])
    }
}
