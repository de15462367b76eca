/*
 * Draws a loading screen with a background image, a back button, a centered message label and a
 * progress bar along the bottom over a lighter track. The background is picked by
 * controller.numViews modulo the eight images, so successive loading screens cycle through them.
 * loadImages puts that same image back, and releaseImages clears it. setLoadedProportion animates
 * the bar's width from the last requested proportion to the new one, and setMessage replaces the
 * label text.
 */
package com.evradex.client.views

import android.graphics.Color
import android.view.Gravity
import android.widget.ImageView
import android.widget.TextView
import com.evradex.Duration
import com.evradex.client.TopLevelView
import com.evradex.client.View
import com.evradex.client.controllers.LoadingViewController
import com.evradex.client.layout.alignBottom
import com.evradex.client.layout.alignParentBottom
import com.evradex.client.layout.alignParentEnd
import com.evradex.client.layout.alignStart
import com.evradex.client.layout.alignTop
import com.evradex.client.layout.backButton
import com.evradex.client.layout.centerVertically
import com.evradex.client.layout.createRelativeLayout
import com.evradex.client.layout.addBackgroundImage
import com.evradex.client.layout.label
import com.evradex.client.layout.add
import com.evradex.client.layout.wrapView
import com.evradex.client.resources.Colors
import com.evradex.client.resources.Images
import com.evradex.client.singleton.activity
import com.evradex.client.widget.BaseAnimation
import com.evradex.client.widget.setImage
import com.evradex.client.widget.tintBackground
import org.jetbrains.anko.dip
import org.jetbrains.anko.image

class LoadingView(private val controller: LoadingViewController) : TopLevelView(), View {
    private lateinit var bar: android.view.View
    private lateinit var messageLabel: TextView
    /**
     * This holds the last proportion requested, starting at 0.0, and it is where the next
     * animation starts from.
     */
    private var loadedProportion = 0.0
    private lateinit var imageView: ImageView

    override val root = createRelativeLayout {
        // For example, numViews 10 gives 10 % 8 = 2, which is loadingImage3.
        imageView = addBackgroundImage(images[controller.numViews % images.size])

        backButton(true, controller::onBackClicked)

        // The label starts with no text, and setMessage fills it in.
        messageLabel = label(null, size = 28, multiline = false) {
            wrapContent()
            centerVertically()
            marginEnd = 8

            viewApply {
                gravity = Gravity.CENTER
                // Shadow radius 4dp, offset 2dp down, in black.
                setShadowLayer(dip(4).toFloat(), 0f, dip(2).toFloat(), Color.BLACK)
            }
        }

        bar = add(android.view.View(activity)) {
            // The bar starts 0 wide and 9 tall, and only the animation in setLoadedProportion
            // changes its width.
            size(0, 9)
            alignParentBottom()
            view.tintBackground(Colors.darkGrayWithAlpha(0.8))
        }

        // Track behind the progress bar, from the bar's start to the parent's end
        add(android.view.View(activity)) {
            alignStart(bar)
            alignTop(bar)
            alignBottom(bar)
            alignParentEnd()
            view.tintBackground(Colors.lightGrayWithAlpha(0.4))
        }
        // The track is added after the bar and would otherwise draw over it, so the bar is raised
        // back on top.
        bar.bringToFront()
    }

    override fun loadImages() {
        // This uses the same index expression as the root, so it restores the image first shown,
        // as long as numViews has not changed.
        imageView.setImage(images[controller.numViews % images.size])
    }

    override fun releaseImages() {
        imageView.image = null
    }

    fun setLoadedProportion(proportion: Double, animationDuration: Duration) {
        // Each animation starts from the last requested proportion, not from zero. With previous
        // 0.25, proportion 0.75 and progress 0.5, the width is 0.5 × activity width, so 540 on a
        // 1080-wide screen.
        val previous = loadedProportion
        // The stored value is updated before the animation runs. A call made mid-animation
        // therefore starts from the previous target, not from the bar's current width.
        loadedProportion = proportion
        root.startAnimation(
            BaseAnimation(
                animationDuration,
                { progress: Float ->
                    bar.wrapView().width = (previous + (proportion - previous) * progress).times(activity.width()).toInt()
                    // Setting the width alone does not resize the bar; the layout pass triggered
                    // here applies it.
                    bar.requestLayout()
                },
            ),
        )
    }

    fun setMessage(message: String) {
        // This replaces the whole label text and does not append to it.
        messageLabel.text = message
    }

    companion object {
        private val images = listOf(
            Images.loadingImage1,
            Images.loadingImage2,
            Images.loadingImage3,
            Images.loadingImage4,
            Images.loadingImage5,
            Images.loadingImage6,
            Images.loadingImage7,
            Images.loadingImage8,
        )
    }
}
