/*
 * Taps Restore purchases twice. The first time the billing stub is empty and the no-purchases
 * alert is expected. Before the second tap one subscription purchase is placed in the stub, and
 * exactly one recordPurchase call must reach the server. Its token, productId and transactionId
 * must equal the purchase's purchaseToken, productId and orderId, and the manifest must still
 * grant no pro access.
 */
package com.evradex.jobs

import com.android.vending.billing.IInAppBillingService
import com.evradex.Harness
import com.evradex.client.Strings
import com.evradex.client.manifest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** M14: with no purchases in the store the app says so; a purchase the store holds is sent to the server, which cannot verify it. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1600dp")
class RestorePurchasesM14Test {
    @Test
    fun restorePurchases() = Harness().use { h ->
        h.launch()
        val user = h.server.users.byCred(manifest.cred)!!
        h.openMenu()
        h.click("Restore purchases")
        h.waitFor("the no-purchases alert") { Strings.noPurchasesMessage() in h.texts() }
        h.click(Strings.close)

        // "subs" is the billing item type for subscriptions; the JSON fields are the values read
        // back from the sent call below.
        IInAppBillingService.Stub.purchases["subs"] = mutableListOf("""{"orderId":"GPA.1","productId":"single_app_yearly","purchaseToken":"token-1"}""")
        h.click("Restore purchases")
        h.waitFor("the purchase sent to the server") { user.kept.any { it.first == "recordPurchase" } }
        val sent = user.kept.single { it.first == "recordPurchase" }.second
        // single fails if the restore sent the purchase more than once.
        assertEquals(listOf("token-1", "single_app_yearly", "GPA.1"), listOf(sent["token"], sent["productId"], sent["transactionId"]))
        assertTrue(!manifest.hasProAccess)
    }
}
