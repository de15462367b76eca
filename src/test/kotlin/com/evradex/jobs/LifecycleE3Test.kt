/*
 * Drives the activity's lifecycle: pausing and resuming must replace the MANIFEST object, a new
 * deep-link intent must become the activity's intent, and destroying must detach the app layout
 * from its parent.
 */
package com.evradex.jobs

import android.content.Intent
import android.net.Uri
import com.evradex.Harness
import com.evradex.client.MANIFEST
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LifecycleE3Test {
    @Test
    fun resumeFetchesTheManifestAgainANewIntentReplacesTheOldAndDestroyDetachesTheScreens() = Harness().use { h ->
        h.launch()
        h.waitFor("the start screen") { "Start Practice" in h.texts() }
        h.idle()
        val first = MANIFEST
        h.controller.pause().resume()
        // The comparison is by identity, so a refetch counts even when the new manifest has equal
        // content.
        h.waitFor("a new manifest") { MANIFEST !== first }

        val link = Intent(Intent.ACTION_VIEW, Uri.parse("barre://open?action=none"))
        h.controller.newIntent(link)
        assertSame(link, h.activity.intent)

        h.controller.pause().stop().destroy()
        assertNull(h.app.appLayout!!.parent)
    }
}
