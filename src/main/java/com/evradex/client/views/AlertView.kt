/*
 * Builds a modal alert: a clickable black overlay at half alpha fills the root, and a white
 * rounded card centered in it holds an optional title, the message and a footer row of buttons.
 * Each child is placed relative to the one before it. The message goes below the title when there
 * is one, and the footer goes below the message. Button taps go straight to the controller's
 * handlers.
 */
package com.evradex.client.views

import com.evradex.client.AbstractView
import com.evradex.client.View
import com.evradex.client.controllers.AlertViewController
import com.evradex.client.layout._RelativeLayout
import com.evradex.client.layout.alignParentTopStart
import com.evradex.client.layout.below
import com.evradex.client.layout.centerInParent
import com.evradex.client.layout.createRelativeLayout
import com.evradex.client.layout.horizontalLayout
import com.evradex.client.layout.label
import com.evradex.client.layout.roundedTextButton
import com.evradex.client.layout.setWeight
import com.evradex.client.layout.add
import com.evradex.client.resources.Colors
import com.evradex.client.resources.FontWeight
import com.evradex.client.widget.roundedBackground
import com.evradex.client.widget.tintBackground
import org.jetbrains.anko.backgroundDrawable

class AlertView(controller: AlertViewController) : AbstractView(), View {
    override val root = createRelativeLayout {
        // Being clickable, the overlay takes the touches that land on it rather than letting them
        // reach views under the alert.
        view.isClickable = true
        view.tintBackground(Colors.blackWithAlpha(0.5))

        add(_RelativeLayout()) {
            val padding = 20
            centerInParent(padding)
            margins = padding
            view.backgroundDrawable = roundedBackground(padding, Colors.white)

            // The title is null when the controller has no title, and the message then anchors
            // itself to the card's top start instead.
            val title = if (controller.title == null) {
                null
            } else {
                label(
                    controller.title,
                    size = 16,
                    weight = FontWeight.SEMIBOLD,
                    color = Colors.black,
                    multiline = true,
                ) {
                    alignParentTopStart(padding)
                    margins = padding
                }
            }

            val message = label(
                controller.message,
                size = 12,
                color = Colors.black,
                multiline = true,
            ) {
                // With a title, the message sits 10 below it; without one, it takes the title's
                // top-start spot with the same padding.
                if (title != null) {
                    below(title, 10)
                } else {
                    alignParentTopStart(padding)
                }
                margins = padding
            }

            val footerPadding = 10

            // Each button sits in its own container of weight 1.0, so the buttons share the row.
            // With both actions each gets half the width minus the 10 spacing, and with only the
            // negative action that button fills the row.
            horizontalLayout(spacing = footerPadding) {
                below(message, 15)
                margins = padding
                bottomMargin = padding

                // The positive button is added only when positiveAction is non-null, and it comes
                // first, on the start side.
                controller.positiveAction?.let { action ->
                    add(_RelativeLayout()) {
                        setWeight(1.0f)

                        roundedTextButton(
                            action.text,
                            backgroundColor = Colors.brown,
                            onClick = controller::onPositiveButtonClicked,
                        ) {
                            // Zero margins let the weighted container and the row spacing alone
                            // decide where the button sits.
                            margins = 0
                        }
                    }
                }

                // negativeAction is read with no null check, so the negative button is always
                // added.
                val action = controller.negativeAction
                add(_RelativeLayout()) {
                    setWeight(1.0f)

                    roundedTextButton(action.text, controller::onNegativeButtonClicked) {
                        margins = 0
                    }
                }
            }
        }
    }
}
