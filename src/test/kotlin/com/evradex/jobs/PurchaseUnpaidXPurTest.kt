/*
 * Opens the membership screen from the menu and taps the purchase button whose text comes from the
 * manifest's membership config, then waits for the purchase error. It checks the billing stub's
 * recorded buy requests and that no activity was started for a result. Closing the alert must keep
 * the purchase screen, and neither the server's kept calls nor the manifest may show a membership.
 */
package com.evradex.jobs

import com.android.vending.billing.IInAppBillingService
import com.evradex.Harness
import com.evradex.client.Strings
import com.evradex.client.controllers.PurchaseViewController
import com.evradex.client.manifest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** X-PUR: buying asks the store for the chosen product; the store stand-in answers unpaid, so the app shows the error and no membership comes. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1600dp")
class PurchaseUnpaidXPurTest {
    @Test
    fun unpaidPurchaseGrantsNoMembership() = Harness().use { h ->
        h.launch()
        val user = h.server.users.byCred(manifest.cred)!!
        h.openMenu()
        h.click("Become a member")
        assertTrue(h.top is PurchaseViewController)
        h.click(manifest.membershipConfig.purchaseButtonText)
        h.waitFor("the purchase error") { Strings.purchaseError() in h.texts() }
        // The stub records each requested product id, so a one-item list means exactly one buy
        // request, for bundle_monthly.
        assertEquals(listOf("bundle_monthly"), IInAppBillingService.Stub.buyRequests)
        assertEquals(null, shadowOf(h.activity).nextStartedActivityForResult)
        h.click(Strings.close)
        assertTrue(h.top is PurchaseViewController)
        // kept holds the calls the server stored for this user as name and parameter pairs; no
        // recordPurchase means none arrived.
        assertTrue(user.kept.none { it.first == "recordPurchase" })
        assertFalse(manifest.hasProAccess)
    }
}
