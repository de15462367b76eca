/*
 * Builds the subscription screen: a background, a header whose back action goes to the controller,
 * the subscription description, and a table of settings rows, with an overlay view added last. The
 * table takes its rows from getContents, which includes a payment-method row only when the
 * manifest names a payment provider and a toggle row only when the subscription info asks for one.
 * The overlay is kept in contentView so that hideView and showView can switch it.
 */
package com.evradex.client.views.menu

import com.evradex.client.AbstractView
import com.evradex.client.manifest
import com.evradex.client.Strings
import com.evradex.client.View
import com.evradex.client.controllers.menu.SubscriptionViewController
import com.evradex.client.layout._RelativeLayout
import com.evradex.client.layout.addOverlay
import com.evradex.client.layout.addBackground
import com.evradex.client.layout.below
import com.evradex.client.layout.createRelativeLayout
import com.evradex.client.layout.header
import com.evradex.client.layout.label
import com.evradex.client.layout.verticalLayout
import com.evradex.client.resources.Colors
import com.evradex.client.resources.FontWeight
import com.evradex.client.resources.Images
import com.evradex.client.widget.StructuredRow
import com.evradex.client.widget.TableContents
import com.evradex.client.widget.TableRowInit
import com.evradex.client.widget.rowHeight
import com.evradex.client.widget.defaultSeparator
import com.evradex.client.widget.hide
import com.evradex.client.widget.show
import com.evradex.client.widget.sideMargin
import com.evradex.client.widget.tableView

class SubscriptionView(private val controller: SubscriptionViewController) : AbstractView(), View {
    /**
     * Declared above root so that this null initializer runs first and root's builder then stores
     * the overlay; if it were declared below root, its initializer would reset it to null.
     */
    private var contentView: android.view.View? = null

    override val root: _RelativeLayout = createRelativeLayout {
        addBackground()

        val header = header(
            Strings.subscriptionTitle,
            onBackClicked = controller::onBackClicked
        )

        verticalLayout {
            below(header)

            label(
                text = controller.subscriptionInfo.description,
                size = 14,
                weight = FontWeight.REGULAR,
                color = Colors.textColor,
                multiline = true
            ) {
                horizontalMargin(sideMargin)
            }

            // Passes the method itself rather than its result, so the table gets its rows by
            // calling getContents.
            tableView(this@SubscriptionView::getContents) {
                bottomMargin(45)
            }
        }
        // Added after the header and list; the returned view is what hideView and showView act on.
        contentView = addOverlay()
    }

    /**
     * listOfNotNull drops the null branches, so the table holds zero, one or two rows. For
     * example, with no payment provider and showToggle false, the list is empty.
     */
    private fun getContents(): TableContents = TableContents(
        listOfNotNull<TableRowInit>(
            if (manifest.paymentProvider == null) {
                null
            } else {
                StructuredRow.leftIconRow(
                    Images.paymentMethodIcon,
                    controller.subscriptionInfo.paymentMethodTitle,
                    controller.subscriptionInfo.paymentMethodDescription,
                    onClick = if (controller.subscriptionInfo.paymentMethodLink != null) {
                        controller::paymentMethodClicked
                    } else {
                        null
                    }
                )
            },
            if (controller.subscriptionInfo.showToggle) {
                StructuredRow.structuredRow(rowHeight, true) {
                    addLeftIcon(Images.toggleIcon)
                    addTextColumn(controller.toggleTitle, controller.toggleDescription)
                    // The value is passed as a lambda, so toggleValue is read each time it is
                    // called rather than captured once; changes are forwarded to onToggleChanged.
                    rightToggle(
                        { controller.subscriptionInfo.toggleValue },
                        { controller.onToggleChanged(it) }
                    )
                }
            } else null
        ),
        defaultSeparator
    )

    /**
     * The safe call makes this do nothing and return null while contentView is null.
     */
    fun hideView() = contentView?.hide()

    fun showView() = contentView?.show()
}
