/*
 * Builds a purchase screen: header and title, an optional row of app image tiles, two product
 * toggle cards, an optional monthly/yearly pill, and a column of buttons stacked upward from a
 * terms row, with a progress overlay on top. The two state fields, period and productType, start
 * from the controller's response defaults. The toggles and the pill change them and then call
 * updatePrices, which fills the cards from the controller's price and detail maps and refreshes
 * the tile images. The purchase button reads the same two fields when tapped. The fields above
 * root must keep their place, because root's initializer reads period and writes into appImages
 * while the object is being constructed.
 */
package com.evradex.client.views

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import com.evradex.client.AbstractView
import com.evradex.client.Strings
import com.evradex.client.Util
import com.evradex.client.View
import com.evradex.client.api.AppType
import com.evradex.client.api.ProductPeriod
import com.evradex.client.api.ProductType
import com.evradex.client.controllers.PurchaseViewController
import com.evradex.client.displayName
import com.evradex.client.layout.LayoutView
import com.evradex.client.layout._RelativeLayout
import com.evradex.client.layout.above
import com.evradex.client.layout.add
import com.evradex.client.layout.alignParentBottom
import com.evradex.client.layout.alignParentTop
import com.evradex.client.layout.backButton
import com.evradex.client.layout.addBackgroundImage
import com.evradex.client.layout.below
import com.evradex.client.layout.centerHorizontal
import com.evradex.client.layout.centerInParent
import com.evradex.client.layout.createRelativeLayout
import com.evradex.client.layout.horizontalLayout
import com.evradex.client.layout.imageView
import com.evradex.client.layout.label
import com.evradex.client.layout.applyLayout
import com.evradex.client.layout.setWeight
import com.evradex.client.layout.addOverlay
import com.evradex.client.layout.relativeLayout
import com.evradex.client.layout.roundedTextButton
import com.evradex.client.layout.textButton
import com.evradex.client.resources.Colors
import com.evradex.client.resources.FontWeight
import com.evradex.client.resources.Image
import com.evradex.client.resources.Images
import com.evradex.client.resources.TextAlign
import com.evradex.client.singleton.App
import com.evradex.client.singleton.activity
import com.evradex.client.termsMessage
import com.evradex.client.widget.Label
import com.evradex.client.widget.TogglePill
import com.evradex.client.widget.hide
import com.evradex.client.widget.roundedBackground
import com.evradex.client.widget.setImage
import com.evradex.client.widget.show
import com.evradex.client.widget.sideMargin
import org.jetbrains.anko.backgroundDrawable

class PurchaseView(
        private val controller: PurchaseViewController
) : AbstractView(), View {
    private var progressOverlay: android.view.View? = null
    private var primaryToggle: ProductToggle? = null
    private var secondaryToggle: ProductToggle? = null
    /**
     * Set only when the tile row is built; when it stays null, the toggles are placed under the
     * title instead.
     */
    private var anchorView: android.view.View? = null

    private var period  = controller.response.defaultProductPeriod

    private var productType = controller.response.defaultProductType

    /**
     * Filled while root is built, keyed by tile type, so updatePrices can swap each tile's image
     * when productType changes; tiles skipped for lacking an image have no entry.
     */
    private val appImages = mutableMapOf<AppType, ImageView>()

    /**
     * Chosen by argument type rather than the layout extension of the same name used inside root.
     * The flag is true when the bundle is selected or the tile is the running app, so with
     * SINGLE_APP selected only the current app's tile gets true.
     */
    private fun addBackgroundImage(appType: AppType): Image? = controller.appImage(appType, productType == ProductType.BUNDLE || appType == App.appType())

    // The period is only chosen separately when the toggles choose between bundle and single app
    private val selectedPeriod get() = if (controller.offersBundle) period else null
    /**
     * With no bundle offered, selectedPeriod is null, so the primary card is always priced yearly
     * and the secondary monthly, whatever period holds; with a bundle offered, both cards follow
     * the pill's period.
     */
    private val period_or_monthly get() = selectedPeriod ?: ProductPeriod.MONTHLY
    private val period_or_yearly get() = selectedPeriod ?: ProductPeriod.YEARLY

    override val root: _RelativeLayout = createRelativeLayout {
        addBackgroundImage(Images.purchaseBackground)

        backButton(onClick = controller::onBackClicked)

        val headerLabel = label(
                text = controller.response.subtitle,
                size = if (Util.isTablet) 14 else 16,
                weight = FontWeight.REGULAR,
                color = Colors.whiteWithAlpha(0.8),
                align = TextAlign.CENTER,
                multiline = true
        ) {
            centerHorizontal()
            horizontalMargin = sideMargin
            // Offsets past the top inset so the header clears the status area, 44 units below it.
            alignParentTop(Util.topInset() + 44)
        }

        val titleLabel = label(
                text = controller.response.title,
                size = if (Util.isTablet) 18 else 20,
                weight = FontWeight.REGULAR,
                color = Colors.white,
                align = TextAlign.CENTER,
                multiline = true
        ) {
            horizontalPadding(if (Util.isTablet) 35 else 75)
            below(headerLabel, if (Util.isTablet) 10 else 22)
        }

        // An empty tile list leaves anchorView null, which moves the toggles up under the title
        // (see the below call in the toggles row).
        if (controller.response.singleAppTiles.isNotEmpty()) {
            anchorView = horizontalLayout {
                centerHorizontal()
                height = 202
                below(titleLabel, if (Util.isTablet) 6 else 12)

                for (appType in controller.response.singleAppTiles) {
                    // A tile whose image lookup returns null is skipped entirely, so it takes no
                    // weighted slot and gets no appImages entry.
                    val appImage = addBackgroundImage(appType) ?: continue

                    relativeLayout {
                        setWeight(1f)
                        appImages[appType] = imageView(appImage) {
                            height = 34
                            centerHorizontal()
                        }
                    }
                }
            }
        }

        // Bottom anchor for the button stack; each optional button sits above the nearest lower
        // view that exists, found through the elvis chains below.
        val termsContainer = horizontalLayout {
            alignParentBottom(8)
            centerHorizontal()

            textButton(
                    text = Strings.terms,
                    onClick = controller::termsClicked,
                    size = 10,
                    weight = FontWeight.MEDIUM,
                    color = Colors.white
            )

            label(
                    text = termsMessage,
                    size = 10,
                    weight = FontWeight.REGULAR,
                    color = Colors.white,
                    align = null,
                    multiline = false
            ) {
                horizontalMargin = 4
            }

            textButton(
                    text = Strings.privacy,
                    onClick = controller::privacyClicked,
                    size = 10,
                    weight = FontWeight.MEDIUM,
                    color = Colors.white
            )
        }

        // Null when the controller has no affordability text, and later chains then fall through
        // to termsContainer.
        val affordabilityButton = controller.affordabilityText?.let {  skipMessage ->
            textButton(
                    text = skipMessage,
                    size = if (Util.isTablet) 14 else 16,
                    onClick = controller::affordabilityClicked,
                    weight = FontWeight.MEDIUM,
                    color = Colors.white
            ) {
                centerHorizontal()
                above(termsContainer, if (Util.isTablet) 10 else 12)
            }
        }

        val declineButton = controller.response.declineButtonText?.let {  otherProductLabel ->
            textButton(
                    text = otherProductLabel,
                    size = if (Util.isTablet) 14 else 16,
                    onClick = controller::onBackClicked,
                    weight = FontWeight.MEDIUM,
                    color = Colors.white
            ) {
                centerHorizontal()
                // Stacks directly on the terms row when the affordability button is absent.
                above(affordabilityButton ?: termsContainer, if (Util.isTablet) 10 else 12)
            }
        }

        val promoButton = controller.response.webPromoText?.let { discountMessage ->
            roundedTextButton(
                    text = discountMessage,
                    color = Colors.blue,
                    backgroundColor = Colors.white,
                    onClick = controller::promoClicked
            ) {
                centerHorizontal()
                // Falls through decline, then affordability, then terms, so it always sits above
                // the lowest view that exists.
                above(declineButton ?: affordabilityButton ?: termsContainer, 6)
            }
        }

        roundedTextButton(
                text = controller.response.purchaseButtonText,
                onClick = { controller.purchaseClicked(controller.getProduct(period, productType).productId) },
                color = Colors.white,
                backgroundColor = Colors.blue
        ) {
            centerHorizontal()
            // The purchase button is the top of the stack; with no optional buttons it sits 6
            // units above the terms row.
            above(promoButton ?: declineButton ?: affordabilityButton ?: termsContainer, 6)
        }

        val toggles = horizontalLayout {
            centerHorizontal()
            below(anchorView ?: titleLabel, if (Util.isTablet) 13 else 24)

            // The primary card is the isDefault one: single app when a bundle is offered, yearly
            // otherwise.
            primaryToggle = createToggle(this, true)
            secondaryToggle = createToggle(this, false)
        }

        // The pill appears only when a bundle is offered, since selectedPeriod is null otherwise.
        selectedPeriod?.let { period ->
            add(
                    TogglePill(
                            { Strings.monthly },
                            { Strings.yearly },
                            { period == ProductPeriod.YEARLY },
                            { isYearly ->
                                this@PurchaseView.period = if (isYearly) ProductPeriod.YEARLY else ProductPeriod.MONTHLY
                                // Both cards' prices depend on period when a bundle is offered, so
                                // they are refreshed after every pill change.
                                updatePrices()
                            }
                    )
            ) {
                centerHorizontal()
                below(toggles, 10)
            }
        }

        // Added last so it lies above every earlier child in the relative layout.
        progressOverlay = addOverlay()
    }

    /**
     * Creates one card and wires its click handler. A click either sets productType (bundle
     * offered: primary gives SINGLE_APP, secondary BUNDLE) or sets period (no bundle: primary
     * gives YEARLY, secondary MONTHLY). It then marks exactly one card selected and reprices both.
     */
    private fun createToggle(container: LayoutView<*, out LinearLayout>, isDefault: Boolean): ProductToggle {
        val toggle = ProductToggle()
        container.add(toggle) {
            // Cards are 135 wide on tablets and 162 on phones, and 186 high on both.
            size(if (Util.isTablet) 135 else 162, 186)
            horizontalMargin = 5
            onClick {
                if (controller.offersBundle) {
                    productType = if (isDefault) ProductType.SINGLE_APP else ProductType.BUNDLE
                } else {
                    period = if (isDefault) ProductPeriod.YEARLY else ProductPeriod.MONTHLY
                }

                // Both cards are updated so that the previously selected one is cleared; the null
                // checks cover clicks before both fields are assigned.
                primaryToggle?.updateSelection(isDefault)
                secondaryToggle?.updateSelection(!isDefault)

                updatePrices()
            }
        }
        return toggle
    }

    fun showProgress() {
        progressOverlay?.show()
    }

    fun hideProgress() {
        progressOverlay?.hide()
    }

    fun updateToggles() {
        // Uses the same mapping as the click handler. For example, with no bundle offered and
        // period MONTHLY, selectedIsPrimary is false, so the secondary card is marked selected.
        val selectedIsPrimary = if (controller.offersBundle) productType == ProductType.SINGLE_APP else period == ProductPeriod.YEARLY
        primaryToggle?.updateSelection(selectedIsPrimary)
        secondaryToggle?.updateSelection(!selectedIsPrimary)
    }

    /**
     * Fills the cards from the controller's maps, keyed by a Triple of period, product type and
     * null. If prices is null, nothing past the detail text is updated: no titles, period texts,
     * tile images or badge. A card whose key is missing keeps its spinner.
     */
    fun updatePrices() {
        controller.detailTexts?.let {  details ->
            details[Triple(period_or_yearly, controller.primaryProductType, null)]?.let { primaryToggle?.setDetail(it) }
        }

        controller.prices?.let { pricingMap ->
            pricingMap[Triple(period_or_yearly, controller.primaryProductType, null)]?.let { primaryToggle?.showPrice(it) }
            pricingMap[Triple(period_or_monthly, controller.secondaryProductType, null)]?.let { secondaryToggle?.showPrice(it) }

            listOf(
                    Triple(primaryToggle, period_or_yearly, controller.primaryProductType),
                    Triple(secondaryToggle, period_or_monthly, controller.secondaryProductType)
            ).forEach { (toggle, period, productType) ->
                toggle?.setTitle(
                        if (controller.offersBundle) when (productType) {
                            ProductType.BUNDLE -> Strings.app
                            ProductType.SINGLE_APP -> App.appType().displayName()
                        }
                        else when (period) {
                            ProductPeriod.MONTHLY -> Strings.monthly
                            ProductPeriod.YEARLY -> Strings.yearly
                        }
                )

                toggle?.setPeriodText(
                        when (period) {
                            ProductPeriod.MONTHLY -> Strings.perMonth
                            ProductPeriod.YEARLY -> Strings.perYear
                        }
                )
            }

            appImages.forEach { (appType: AppType, imageView: ImageView) ->
                imageView.setImage(addBackgroundImage(appType)!!)
            }

            // Only the primary card carries a badge. The badge becomes visible only at the next
            // updateSelection call, which reads the label text; setBadge alone leaves its
            // visibility unchanged.
            primaryToggle?.setBadge(controller.badgeText)
        }
    }

    /**
     * A price card that shows a small spinner until showPrice is first called. The title, price,
     * period and detail labels start invisible, and the badge starts invisible until a selected
     * card has badge text.
     */
    private class ProductToggle : _RelativeLayout() {
        private lateinit var borderView: android.view.View
        private lateinit var badgeContainer: _RelativeLayout
        private lateinit var badgeLabel: Label
        private lateinit var titleLabel: Label
        private lateinit var periodLabel: Label
        private lateinit var priceLabel: Label
        private lateinit var detailLabel: Label
        private lateinit var spinner: android.view.View

        init {
            applyLayout {
                borderView = add(android.view.View(activity)) {
                    fillWidth()
                    fillHeight()
                    // Leaves room for the badge, which overlaps the top edge of the border
                    topMargin = 11
                    viewApply {
                        backgroundDrawable = roundedBackground(8, Colors.translucentWhite)
                    }
                }

                // The badge is 22 high at the parent's top, so the border starting at 11 cuts
                // through its middle.
                badgeContainer = relativeLayout {
                    centerHorizontal()
                    alignParentTop()
                    size(88, 22)
                    viewApply {
                        visibility = android.view.View.INVISIBLE
                        backgroundDrawable = roundedBackground(4, Colors.blue)
                    }

                    badgeLabel = label(
                            text = null,
                            size = 12,
                            weight = FontWeight.SEMIBOLD,
                            color = Colors.white,
                            align = TextAlign.CENTER,
                            multiline = false
                    ) {
                        centerInParent()
                    }
                }

                titleLabel = label(
                        text = null,
                        size = 16,
                        weight = FontWeight.SEMIBOLD,
                        color = Colors.white,
                        align = null,
                        multiline = false
                ) {
                    centerHorizontal()
                    // The title, price, period and detail rows are stacked at fixed tops of 37,
                    // 81, 108 and 142 inside the 186-high card.
                    alignParentTop(37)
                    view.visibility = android.view.View.INVISIBLE
                }

                priceLabel = label(
                        text = null,
                        size = 20,
                        weight = FontWeight.SEMIBOLD,
                        color = Colors.white,
                        align = null,
                        multiline = false
                ) {
                    centerHorizontal()
                    alignParentTop(81)
                    view.visibility = android.view.View.INVISIBLE
                }

                periodLabel = label(
                        text = null,
                        size = 13,
                        weight = FontWeight.SEMIBOLD,
                        color = Colors.white,
                        align = null,
                        multiline = false
                ) {
                    centerHorizontal()
                    alignParentTop(108)
                    view.visibility = android.view.View.INVISIBLE
                }

                detailLabel = label(
                        text = null,
                        size = 13,
                        weight = FontWeight.MEDIUM,
                        color = Colors.white,
                        align = null,
                        multiline = false
                ) {
                    centerHorizontal()
                    alignParentTop(142)
                    view.visibility = android.view.View.INVISIBLE
                }

                spinner = add(ProgressBar(activity, null, android.R.attr.progressBarStyleSmall)) {
                    centerInParent()
                }
            }
        }

        fun updateSelection(selected: Boolean) {
            // Rebuilds the whole border drawable each time, passing blue and 8 when selected, 0
            // otherwise.
            borderView.backgroundDrawable = roundedBackground(8, Colors.translucentWhite, Colors.blue, if (selected) 8 else 0)
            // Hidden whenever the card is unselected or the badge text is null or empty.
            val showBadge = selected && !badgeLabel.text.isNullOrEmpty()
            if (showBadge) badgeContainer.show() else badgeContainer.hide()
        }

        fun setTitle(text: String) {
            titleLabel.text = text
        }

        /**
         * Hides the spinner and reveals all four text labels together, so text set earlier through
         * setTitle, setPeriodText or setDetail stays invisible until the first price arrives.
         */
        fun showPrice(priceStr: String) {
            spinner.hide()
            priceLabel.text = priceStr
            titleLabel.show()
            priceLabel.show()
            periodLabel.show()
            detailLabel.show()
        }

        fun setBadge(text: String) {
            badgeLabel.text = text
        }

        fun setPeriodText(text: String) {
            periodLabel.text = text
        }

        fun setDetail(text: String) {
            detailLabel.text = text
        }
    }
}
