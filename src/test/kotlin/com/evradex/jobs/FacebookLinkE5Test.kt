/*
 * Sets a deferred app link before launch and checks that its campaign and channel query values
 * appear in the link-click fields the harness returns afterwards.
 */
package com.evradex.jobs

import android.net.Uri
import com.evradex.Harness
import com.facebook.applinks.AppLinkData
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1600dp")
class FacebookLinkE5Test {
    @Test
    fun aDeferredAppLinksCampaignAndChannelGoWithTheAppsLaterRequests() = Harness().use { h ->
        // The ad this install came from; the launch itself carries no Branch link.
        AppLinkData.deferredTarget = Uri.parse("https://barre.example/open?campaign=autumn&channel=facebook")
        h.launch()
        val fields = h.recordedLinkClick()
        // The two values are compared as one pair, so a failure shows both.
        assertEquals("autumn" to "facebook", fields["campaign"] to fields["channel"])
    }
}
