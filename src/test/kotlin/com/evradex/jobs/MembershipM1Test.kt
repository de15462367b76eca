package com.evradex.jobs

import com.android.vending.billing.IInAppBillingService
import com.evradex.Harness
import com.evradex.client.controllers.PurchaseViewController
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** M1: the menu's membership message opens the purchase screen, which shows the store's price of the offered products (the monthly default: a twelfth of the store's price). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1600dp")
class MembershipM1Test {
    @Test
    fun membershipRowOpensThePurchaseScreenWithStorePrices() = Harness().use { h ->
        for (product in listOf("single_app", "bundle").flatMap { listOf("${it}_yearly", "${it}_monthly") }) {
            IInAppBillingService.Stub.skuDetails[product] = """{"price":"${'$'}59.99","price_currency_code":"USD","price_amount_micros":59990000}"""
        }
        h.launch()
        h.openMenu()
        h.click("Become a member")
        assertTrue(h.top is PurchaseViewController)
        h.waitFor("the store's price, per month") { "${'$'}4.99" in h.texts() }
    }
}
