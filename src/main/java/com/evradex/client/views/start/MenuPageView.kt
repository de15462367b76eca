/*
 * Builds the start menu screen: a relative layout with a title label above a nested layout that a
 * table fills, whose rows come from the current manifest. The table is given getContents as a
 * function reference rather than a built list, so row visibility and text are read from manifest
 * each time the table calls it. Row clicks hand off to MenuPage, App or AppHelper. refresh copies
 * MenuPage.title into the label and then refreshes the table, so it relies on root having run its
 * builder first.
 */
package com.evradex.client.views.start

import com.evradex.client.AbstractView
import com.evradex.client.Strings
import com.evradex.client.View
import com.evradex.client.controllers.start.MenuPage
import com.evradex.client.icon
import com.evradex.client.layout.LayoutView
import com.evradex.client.layout.createRelativeLayout
import com.evradex.client.manifest
import com.evradex.client.resources.Images
import com.evradex.client.singleton.App
import com.evradex.client.singleton.AppHelper
import com.evradex.client.singleton.Trackers
import com.evradex.client.widget.CustomRow
import com.evradex.client.widget.Label
import com.evradex.client.widget.StructuredRow
import com.evradex.client.widget.TableContents
import com.evradex.client.widget.TableRowInit
import com.evradex.client.widget.TableView
import com.evradex.client.widget.rowHeight
import com.evradex.client.widget.defaultSeparator

class MenuPageView : AbstractView(), View {
    /**
     * Assigned inside the root builder during construction, so it is set before refresh can run;
     * reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var titleLabel: Label
    private lateinit var tableView: TableView

    override val root =
        createRelativeLayout {
            titleLabel = addLabel()
            addRelativeLayout(false) {
                val table = TableView(::getContents, null)
                LayoutView.prepare(table)
                view.addView(table)
                LayoutView(table).fillParent()
                tableView = table
            }
        }

    private fun getContents(): TableContents {
        val rows = mutableListOf<TableRowInit>()
        // The first two rows exclude each other: the membership row appears whenever
        // membershipButtonText is set, and the email row only when that text is null and an email
        // exists. For example, a null text and an email of "a@b" give one row showing that email
        // with userStartDateText beneath it.
        rows += listOfNotNull(
            manifest.membershipButtonText?.let { message ->
                StructuredRow.leftIconRow(Images.info(), message, onClick = { App.goToPurchase() })
            },
            if (manifest.membershipButtonText == null && manifest.email != null) {
                // The !! relies on the null check on manifest.email in the condition just above.
                StructuredRow.leftIconRow(Images.info(), manifest.email!!, manifest.userStartDateText)
            } else {
                null
            },
        )
        // The purchases header is added only alongside at least one subscription row, so an empty
        // section never shows.
        if (manifest.subscriptions.isNotEmpty()) {
            rows += listOf(
                CustomRow.sectionHeader(Strings.YOUR_PURCHASES()),
            ) + manifest.subscriptions.map { subscription ->
                val onClick: (() -> Unit)? = if (subscription.productId != null) {
                    { MenuPage.showSubscription(subscription) }
                } else {
                    // Reached only when productId is null; if manageUrl is also null, onClick
                    // stays null and the row gets no click handler.
                    subscription.manageUrl?.let { url -> { App.openUrl(url) } }
                }
                StructuredRow.leftIconRow(Images.purchase(), subscription.title, subscription.description, onClick = onClick)
            }
        }
        // The account header is never null, so it shows even when every optional account row below
        // drops out.
        rows += listOfNotNull(
            CustomRow.sectionHeader(Strings.YOUR_ACCOUNT()),
            manifest.email?.let { email ->
                StructuredRow.leftIconRow(Images.email(), Strings.EMAIL_SETTING(), email, onClick = { MenuPage.emailClicked() })
            },
            if (manifest.facebookLinked) {
                StructuredRow.leftIconRow(Images.icon2022(), Strings.LINK_FACEBOOK(), onClick = { MenuPage.facebookClicked() })
            } else {
                null
            },
            if (manifest.googleLinked) {
                StructuredRow.leftIconRow(Images.icon2022(), Strings.LINK_GOOGLE(), onClick = { MenuPage.googleClicked() })
            } else {
                null
            },
            if (manifest.hasPassword) {
                // A fixed run of asterisks stands in the subtitle, so the row never shows the
                // password itself.
                StructuredRow.leftIconRow(Images.icon2022(), Strings.UPDATE_PASSWORD(), "*********", onClick = { MenuPage.openUpdatePassword() })
            } else {
                null
            },
            if (manifest.displayChangeLanguage) {
                // The !! throws unless languageOptions holds an entry for the current
                // language whenever canChangeLanguage is true.
                StructuredRow.leftIconRow(
                    Images.flag(),
                    Strings.FLAG_LANGUAGE(),
                    manifest.languageOptions.firstOrNull { it.language == manifest.defaultLanguage }!!.displayName,
                    onClick = { MenuPage.showLanguage() },
                )
            } else {
                null
            },
        )
        // This section is always present with the web version row, followed by one row per appLink
        // in manifest order, each icon chosen by its appType.
        rows += listOf(
            CustomRow.sectionHeader(Strings.ZENDESK_SYNC()),
            StructuredRow.leftIconRow(Images.attachment(), manifest.webVersionText, onClick = { App.openFirstUrl(listOf(manifest.webVersionUrl)) }),
        ) + manifest.appLinks.map { appLink ->
            StructuredRow.leftIconRow(appLink.appType.icon(), appLink.link.title, onClick = { MenuPage.onLinkClicked(appLink.link) })
        }
        // The app preferences, data privacy and email settings headers are all in this list;
        // menuLinks rows are joined after the restore purchase row, and the support and login rows
        // follow them.
        rows += listOfNotNull(
            CustomRow.sectionHeader(Strings.APP_PREFERENCES()),
            if (manifest.shareUrl != null) {
                StructuredRow.leftIconRow(Images.share(), Strings.SHARE_APP(), onClick = { MenuPage.shareApp() })
            } else {
                null
            },
            manifest.storeUrl?.let { storeUrl ->
                StructuredRow.leftIconRow(Images.external(), Strings.STORE_LINK(), onClick = { App.openFirstUrl(listOf(storeUrl)) })
            },
            manifest.rateUrl?.let { rateUrl ->
                StructuredRow.leftIconRow(Images.star(), Strings.RATE_APP(), onClick = { App.openFirstUrl(listOf(rateUrl)) })
            },
            CustomRow.sectionHeader(Strings.DATA_PRIVACY()),
            if (Trackers.isSupported() && !Trackers.hasFitPermissions()) {
                // Shown only while trackers are supported and fit permission is missing, so once
                // permission is granted the row is left out the next time contents are built.
                StructuredRow.leftIconRow(Images.history(), Strings.ENABLE_GOOGLE_FIT(), onClick = { MenuPage.googleFitClicked() })
            } else {
                null
            },
            if (manifest.canClearHistory) {
                StructuredRow.leftIconRow(Images.reset(), Strings.CLEAR_HISTORY(), onClick = { MenuPage.clearAllHistoryClicked() })
            } else {
                null
            },
            StructuredRow.leftIconRow(Images.user(), Strings.DELETE_ACCOUNT(), onClick = { MenuPage.deleteAccountClicked() }),
            CustomRow.sectionHeader(Strings.EMAIL_SETTINGS()),
            if (manifest.email != null) {
                // The toggle gets a getter lambda, so it reads receivingPromotionalEmails from
                // manifest when called, and a callback that passes the new state to MenuPage.
                StructuredRow.structuredRow(rowHeight, true) {
                    addLeftIcon(Images.promotion())
                    addTextColumn(Strings.PROMOTIONAL_EMAILS())
                    rightToggle(
                        { manifest.receivingPromotionalEmails },
                        { MenuPage.promotionalEmailsClicked(it) },
                    )
                }
            } else {
                null
            },
            manifest.updateEmailLink?.let { updateEmail ->
                StructuredRow.leftIconRow(Images.updatePhoto(), updateEmail.title, onClick = { MenuPage.onLinkClicked(updateEmail) })
            },
            if (manifest.displayEnterCode) {
                StructuredRow.leftIconRow(Images.updatePhoto(), Strings.ENTER_CODE(), onClick = { MenuPage.enterCodeClicked() })
            } else {
                null
            },
            manifest.menuRestorePurchaseText?.let { restorePurchase ->
                StructuredRow.leftIconRow(
                    Images.restore(),
                    restorePurchase,
                    onClick = { AppHelper.restorePurchases() },
                )
            },
        ) + manifest.menuLinks.map { link ->
            StructuredRow.leftIconRow(Images.verification(), link.title, onClick = { MenuPage.onLinkClicked(link) })
        } + listOfNotNull(
            if (manifest.menuContactMessage != null) {
                // This row depends on menuContactMessage and the next one on supportLink, so both
                // support rows can appear at once.
                StructuredRow.leftIconRow(Images.support(), Strings.SUPPORT(), onClick = { MenuPage.showMessage() })
            } else {
                null
            },
            manifest.supportLink?.let { link ->
                StructuredRow.leftIconRow(Images.support(), link.title, onClick = { MenuPage.onLinkClicked(link) })
            },
            if (manifest.displayLoginMenuButton) {
                // Login and logout rows use separate flags, so both, either or neither can show.
                StructuredRow.leftIconRow(Images.logoutAlt(), Strings.LOGIN_ACTION(), onClick = { MenuPage.loginClicked() })
            } else {
                null
            },
            if (manifest.displayLogoutMenuButton) {
                StructuredRow.leftIconRow(Images.logoutAlt(), Strings.LOGOUT_ACTION(), onClick = { MenuPage.logoutClicked() })
            } else {
                null
            },
        )
        // Every section built above is passed in order with the default separator.
        return TableContents(rows, defaultSeparator)
    }

    /**
     * The title is set before the table refreshes; because the table holds getContents, any rows
     * it rebuilds reflect manifest as it stands at that moment.
     */
    fun refresh() {
        titleLabel.text = MenuPage.title
        tableView.refresh()
    }
}
