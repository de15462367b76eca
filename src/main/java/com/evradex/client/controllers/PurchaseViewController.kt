package com.evradex.client.controllers

import com.evradex.client.Strings
import com.evradex.client.ViewController
import com.evradex.client.api.AppType
import com.evradex.client.api.MembershipConfig
import com.evradex.client.api.Message
import com.evradex.client.api.Product
import com.evradex.client.api.ProductPeriod
import com.evradex.client.api.ProductType
import com.evradex.client.badgeIcon
import com.evradex.client.icon
import com.evradex.client.manifest
import com.evradex.client.resources.Image
import com.evradex.client.singleton.App
import com.evradex.client.singleton.Logger
import com.evradex.client.views.PurchaseView

/**
 * The membership offer of manifest.membershipConfig: its products by period and type, with the
 * store's prices once they have loaded. Buying goes through the helper; closing runs onPop.
 */
class PurchaseViewController(private val onPop: () -> Unit = {}) : ViewController() {
    val helper = PurchaseViewControllerHelper(this)

    val response: MembershipConfig = manifest.membershipConfig

    /** The third part of a price key is a currency code; null is the store's own. */
    var prices: Map<Triple<ProductPeriod, ProductType, String?>, String>? = null
        private set

    var detailTexts: Map<Triple<ProductPeriod, ProductType, String?>, String>? = null
        private set

    /** With both a bundle and single-app products, the toggles choose between them. */
    val offersBundle: Boolean
        get() = response.products.any { it.type == ProductType.BUNDLE } && response.products.any { it.type == ProductType.SINGLE_APP }

    val primaryProductType: ProductType
        get() = if (offersBundle) ProductType.SINGLE_APP else response.products.firstOrNull()?.type ?: response.defaultProductType

    val secondaryProductType: ProductType
        get() = if (offersBundle) ProductType.BUNDLE else primaryProductType

    val badgeText: String
        get() = response.yearlySavingsPercentageString ?: ""

    val affordabilityText: String?
        get() = response.affordabilityMessage?.title ?: response.affordabilityLink?.title

    override val view = PurchaseView(this)

    init {
        view.updateToggles()
        helper.getPrices(response.products.map { it.productId }.toSet()) { pairs ->
            val byProduct = response.products.mapNotNull { product -> pairs[product.productId]?.let { product to it } }
            prices = byProduct.associate { (product, pair) ->
                key(product) to if (product.period == ProductPeriod.YEARLY) pair.yearlyPrice else pair.monthlyPrice ?: pair.yearlyPrice
            }
            detailTexts = byProduct.filter { it.first.period == ProductPeriod.YEARLY && it.second.monthlyPrice != null }
                .associate { (product, pair) -> key(product) to "${pair.monthlyPrice} ${Strings.perMonth}" }
            view.updatePrices()
        }
    }

    private fun key(product: Product) = Triple<ProductPeriod, ProductType, String?>(product.period, product.type, null)

    /** An app's tile: its icon when the selected product includes it, else its badge. */
    fun appImage(appType: AppType, included: Boolean): Image? = if (included) appType.icon() else appType.badgeIcon()

    /** The product of that period and type, else the one of that period. */
    fun getProduct(period: ProductPeriod, productType: ProductType): Product =
        response.products.firstOrNull { it.period == period && it.type == productType }
            ?: response.products.first { it.period == period }

    fun purchaseClicked(productId: String) {
        Logger.logEvent("purchase_clicked", mapOf("productId" to productId))
        view.showProgress()
        helper.payInApp(productId)
    }

    fun onPurchaseComplete() {
        App.getManifest {
            view.hideProgress()
            onBackPressed()
        }
    }

    fun showError(message: String?) {
        view.hideProgress()
        App.showAlert(message = message ?: Strings.purchaseError())
    }

    override fun onBackPressed() {
        super.onBackPressed()
        onPop()
    }

    /** Terms and privacy both show the membership's long store text, which holds them. */
    fun termsClicked() = showStoreText(Strings.terms)

    fun privacyClicked() = showStoreText(Strings.privacy)

    private fun showStoreText(title: String) {
        response.longAppStoreText?.let { App.pushViewController(MessageViewController(Message(title = title, text = it))) }
    }

    fun affordabilityClicked() {
        val message = response.affordabilityMessage
        if (message != null) App.pushViewController(MessageViewController(message)) else response.affordabilityLink?.let { App.openUrl(it.url) }
    }

    fun promoClicked() {
        response.webPromoUrl?.let { App.openUrl(it) }
    }
}
