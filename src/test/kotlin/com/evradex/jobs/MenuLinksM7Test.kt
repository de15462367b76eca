/*
 * Taps the menu's FAQ link and checks that the started view intent points at the server's /faq and
 * that the click is recorded with id "faq" and link type "MENU". It then checks that the store row
 * opens the server's /store address.
 */
package com.evradex.jobs

import android.content.Intent
import com.evradex.Harness
import com.evradex.client.Strings
import com.evradex.client.manifest
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** M7: a menu link is recorded on the server and opened in the browser; the store row opens the store's address. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1600dp")
class MenuLinksM7Test {
    @Test
    fun menuLinksOpenAndAreRecorded() = Harness().use { h ->
        h.launch()
        val user = h.server.users.byCred(manifest.cred)!!
        h.openMenu()
        h.click("Questions and answers")
        // Robolectric's nextStartedActivity removes the intent it returns, so the store check
        // below sees only the store row's intent.
        val opened = shadowOf(h.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to "${h.server.baseUrl}/faq", opened.action to opened.dataString)
        h.waitFor("the recorded click") { user.kept.any { it.first == "recordLinkClicked" } }
        // single fails if the click was recorded more than once.
        assertEquals(listOf("faq", "MENU"), user.kept.single { it.first == "recordLinkClicked" }.second.let { listOf(it["id"], it["linkType"]) })

        h.click(Strings.STORE_LINK())
        assertEquals("${h.server.baseUrl}/store", shadowOf(h.activity).nextStartedActivity.dataString)
    }
}
