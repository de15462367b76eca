/*
 * Opening the payment method leaves the app for the subscription's link. Flipping the toggle sends
 * SetAutoRenewRequest with a progress view shown, and then refetches the manifest. After that, the
 * menu page is re-shown and this screen closes.
 */
package com.evradex.client.controllers.menu

import com.evradex.client.Strings
import com.evradex.client.ViewController
import com.evradex.client.api.SetAutoRenewRequest
import com.evradex.client.api.Subscription
import com.evradex.client.controllers.start.MenuPage
import com.evradex.client.singleton.App
import com.evradex.client.singleton.Network
import com.evradex.client.views.menu.SubscriptionView

/** One subscription: its payment method and the auto-renew toggle. */
class SubscriptionViewController(val subscriptionInfo: Subscription) : ViewController() {
    override val view = SubscriptionView(this)

    val toggleTitle: String
        get() = Strings.autoRenewTitle

    val toggleDescription: String?
        get() = Strings.autoRenewDescription

    fun paymentMethodClicked() {
        // Does nothing when the subscription has no link.
        subscriptionInfo.paymentMethodLink?.let { App.openUrl(it) }
    }

    fun onToggleChanged(value: Boolean) {
        view.showView()
        Network.send(SetAutoRenewRequest(subscriptionInfo.productId!!, value)) {
            view.hideView()
            // The toggle shows the manifest's state, so it is refetched after the change.
            if (it == null) {
                // A failed request (null reply) leaves the screen open.
                App.showError()
            } else {
                App.getManifest {
                    // The menu is re-shown from the new manifest before this screen closes.
                    MenuPage.onShow()
                    onBackPressed()
                }
            }
        }
    }
}
