/*
 * Shows the health waiver screen: a centered title at the top, the waiver text in a scroll area,
 * and Back and Agree buttons in the bottom corners. The buttons forward their taps to the
 * controller. The scroll area's margins reserve room for the title above and the buttons below, so
 * the text scrolls between them.
 */
package com.evradex.client.views

import com.evradex.client.AbstractView
import com.evradex.client.Strings
import com.evradex.client.View
import com.evradex.client.controllers.HealthWaiverViewController
import com.evradex.client.layout._ScrollView
import com.evradex.client.layout.addBackground
import com.evradex.client.layout.alignParentBottom
import com.evradex.client.layout.alignParentEnd
import com.evradex.client.layout.alignParentStart
import com.evradex.client.layout.centerHorizontal
import com.evradex.client.layout.createRelativeLayout
import com.evradex.client.layout.label
import com.evradex.client.layout.add
import com.evradex.client.layout.textButton
import com.evradex.client.resources.FontWeight
import com.evradex.client.resources.TextAlign

class HealthWaiverView(private val controller: HealthWaiverViewController) : AbstractView(), View {
    override val root = createRelativeLayout {
        addBackground()

        label(
            Strings.healthWaiverTitle,
            size = 18,
            align = TextAlign.CENTER,
            multiline = false,
        ) {
            centerHorizontal()
            topMargin = 36
        }

        add(_ScrollView()) {
            view.isVerticalScrollBarEnabled = false
            view.isHorizontalScrollBarEnabled = false
            fillParent()
            // 72 clears the title placed at topMargin 36, and bottomMargin 58 clears the bottom
            // buttons with their 18 margins. Changing the title or button sizes may need these
            // values changed too.
            topMargin = 72
            bottomMargin = 58
            horizontalMargin = 16

            label(Strings.healthWaiverText, size = 16, multiline = true) {
                // wrapContent lets the label grow taller than the scroll area, which is what gives
                // the scroll view something to scroll.
                wrapContent()
            }
        }

        textButton(
            Strings.back,
            controller::onBackClicked,
            size = 18,
            weight = FontWeight.MEDIUM,
        ) {
            // Back takes the bottom start corner and Agree the bottom end corner, both with margin
            // 18.
            alignParentStart()
            alignParentBottom()
            margins = 18
        }

        textButton(
            Strings.agree,
            controller::onAgreeClicked,
            size = 18,
            weight = FontWeight.MEDIUM,
        ) {
            alignParentEnd()
            alignParentBottom()
            margins = 18
        }
    }
}
