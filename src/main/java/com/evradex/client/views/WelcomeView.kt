/*
 * Builds the welcome screen as a relative layout with a background image, a logo centred at the
 * top, an optional title under the logo and two buttons at the bottom that pass clicks to the
 * controller. All layout work runs once, while root is initialized, and the overlay added last is
 * kept in contentView.
 */
package com.evradex.client.views

import android.widget.ImageView

import com.evradex.client.AbstractView
import com.evradex.client.Strings
import com.evradex.client.View
import com.evradex.client.controllers.WelcomeViewController
import com.evradex.client.layout.LayoutView
import com.evradex.client.layout._RelativeLayout
import com.evradex.client.layout.alignParentBottom
import com.evradex.client.layout.alignParentTop
import com.evradex.client.layout.addBackgroundImage
import com.evradex.client.layout.below
import com.evradex.client.layout.addOverlay
import com.evradex.client.layout.centerHorizontal
import com.evradex.client.layout.createRelativeLayout
import com.evradex.client.layout.label
import com.evradex.client.layout.roundedTextButton
import com.evradex.client.layout.verticalLayout
import com.evradex.client.manifest
import com.evradex.client.resources.Colors
import com.evradex.client.resources.FontWeight
import com.evradex.client.resources.Images
import com.evradex.client.singleton.activity
import com.evradex.client.widget.margin
import com.evradex.client.widget.setImage

class WelcomeView(private val controller: WelcomeViewController) : AbstractView(), View {
    private lateinit var contentView: android.view.View

    override val root: _RelativeLayout = createRelativeLayout {
        addBackgroundImage(Images.welcomeBackground)

        // Logo sized to the image's own dimensions
        val logoImage = Images.logo
        // The layout size is taken from the source image, so the logo is laid out at the image's
        // own width and height.
        val logoWidth = logoImage.width
        val logoHeight = logoImage.height
        val logo = ImageView(activity)
        LayoutView.prepare(logo)
        view.addView(logo)
        LayoutView(logo).apply {
            view.setImage(logoImage)
            size(logoWidth, logoHeight)
            centerHorizontal()
            alignParentTop(40, true)
        }

        // The title is added only when the manifest supplies one; when welcomeTitle is null, no
        // view is created and the space under the logo stays empty.
        manifest.welcomeTitle?.let { text ->
            label(text, 20, FontWeight.REGULAR, Colors.white) {
                below(logo, 36)
                centerHorizontal()
            }
        }
        // The button stack is pinned 30 from the bottom, with 15 between the buttons and the
        // shared margin on each side, and is not positioned relative to the logo or title.
        verticalLayout(spacing = 15) {
            alignParentBottom(30)
            horizontalMargin(margin)

            roundedTextButton(
                text = Strings.signUp,
                size = 14,
                height = SignInViewConstants.buttonHeight,
                onClick = controller::signUp
            )

            // This button uses the same text size and height as the sign-up button; only its
            // translucent white background (alpha 0.3) and its controller action differ.
            roundedTextButton(
                text = Strings.logIn,
                size = 14,
                backgroundColor = Colors.whiteWithAlpha(0.3),
                height = SignInViewConstants.buttonHeight,
                onClick = controller::openSignIn
            )
        }
        contentView = addOverlay()
    }
}
