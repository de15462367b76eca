package com.evradex.jobs

import com.evradex.Harness
import com.evradex.client.MANIFEST
import com.evradex.client.api.Subscription
import com.evradex.client.controllers.menu.SubscriptionViewController
import com.evradex.client.manifest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * M2: a subscription with a product opens its details; one without opens its manage address. The server stand-in never
 * verifies a purchase, so the manifest is given the subscriptions a paying user's manifest would hold.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1600dp")
class SubscriptionM2Test {
    @Test
    fun subscriptionRowsOpenDetailsOrTheManagePage() = Harness().use { h ->
        h.launch()
        MANIFEST = manifest.copy(subscriptions = listOf(
            Subscription(title = "Yearly membership", productId = "single_app_yearly", active = true),
            Subscription(title = "Web membership", manageUrl = "${h.server.baseUrl}/manage", active = true),
        ))
        h.openMenu()
        h.click("Web membership")
        assertEquals("${h.server.baseUrl}/manage", shadowOf(h.activity).nextStartedActivity.dataString)
        h.click("Yearly membership")
        assertTrue(h.top is SubscriptionViewController)
        assertEquals("single_app_yearly", (h.top as SubscriptionViewController).subscriptionInfo.productId)
    }
}
