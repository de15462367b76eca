/*
 * Checks the subscription details screen against a manifest holding one active subscription that
 * has a payment method row and an auto-renew toggle that is on.
 */
package com.evradex.jobs

import com.evradex.Harness
import com.evradex.client.MANIFEST
import com.evradex.client.Strings
import com.evradex.client.api.Subscription
import com.evradex.client.controllers.menu.SubscriptionViewController
import com.evradex.client.manifest
import com.evradex.client.widget.ImageButton
import com.evradex.client.widget.Toggle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * X-SUB: the payment method row opens its link; turning auto-renew off goes to the server, whose refusal (it holds no
 * subscription: none can be verified) is shown and leaves the screen open.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1600dp")
class SubscriptionDetailsXSubTest {
    @Test
    fun paymentMethodLinkAndRefusedAutoRenewChange() = Harness().use { h ->
        h.launch()
        // Replacing MANIFEST before the menu opens makes the menu list this subscription.
        MANIFEST = manifest.copy(paymentProvider = "Google Play", subscriptions = listOf(Subscription(
            title = "Yearly membership", productId = "single_app_yearly", active = true, paymentMethodTitle = "Visa 4242",
            paymentMethodLink = "${h.server.baseUrl}/payment", showToggle = true, toggleValue = true,
        )))
        h.openMenu()
        h.click("Yearly membership")
        h.click("Visa 4242")
        // Robolectric records the started activity instead of launching it, and its data string
        // must be the payment link.
        assertEquals("${h.server.baseUrl}/payment", shadowOf(h.activity).nextStartedActivity.dataString)

        // The ImageButton inside the last Toggle on screen is the auto-renew switch.
        h.views(ImageButton::class.java, h.views(Toggle::class.java).last()).single().performClick()
        h.waitFor("the refusal") { Strings.commonError() in h.texts() }
        // Closing the error message must leave the details screen on top.
        h.click(Strings.close)
        assertTrue(h.top is SubscriptionViewController)
    }
}
