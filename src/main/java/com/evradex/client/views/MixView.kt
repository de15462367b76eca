/*
 * Builds a mixing screen inside one relative layout: an optional onboarding bar, a title, a
 * horizontally scrolling strip of preset chips under a gradient mask, and a black panel holding a
 * vertical list of rows and a finish button. The whole view tree is built by the root initializer,
 * which also assigns presetList, scrollView and rows. The preset strip stays empty until refresh
 * is called. Each refresh rebuilds every chip from controller.presets, refreshes each row, and
 * scrolls the strip so the selected chip is centred.
 */
package com.evradex.client.views

import android.view.Gravity
import com.evradex.client.AbstractView
import com.evradex.client.Strings
import com.evradex.client.Util
import com.evradex.client.View
import com.evradex.client.controllers.MixViewController
import com.evradex.client.layout.LayoutView
import com.evradex.client.layout._HorizontalScrollView
import com.evradex.client.layout._LinearLayout
import com.evradex.client.layout._RelativeLayout
import com.evradex.client.layout.alignBottom
import com.evradex.client.layout.alignParentBottom
import com.evradex.client.layout.alignParentTop
import com.evradex.client.layout.alignTop
import com.evradex.client.layout.below
import com.evradex.client.layout.centerInParent
import com.evradex.client.layout.centerVertically
import com.evradex.client.layout.createRelativeLayout
import com.evradex.client.layout.add
import com.evradex.client.layout.horizontalLayout
import com.evradex.client.layout.horizontalScrollView
import com.evradex.client.layout.imageButton
import com.evradex.client.layout.imageView
import com.evradex.client.layout.label
import com.evradex.client.layout.relativeLayout
import com.evradex.client.layout.wrapView
import com.evradex.client.layout.roundedTextButton
import com.evradex.client.layout.setGravity
import com.evradex.client.layout.setWeight
import com.evradex.client.layout.addBackground
import com.evradex.client.layout.textButton
import com.evradex.client.layout.verticalLayout
import com.evradex.client.layout.scrollView
import com.evradex.client.resources.Colors
import com.evradex.client.resources.Direction
import com.evradex.client.resources.FontWeight
import com.evradex.client.resources.Images
import com.evradex.client.resources.TextAlign
import com.evradex.client.singleton.activity
import com.evradex.client.widget.MaskGradientView
import com.evradex.client.widget.MixViewRow
import com.evradex.client.widget.margin
import com.evradex.client.widget.mixViewRow
import com.evradex.client.widget.roundedBackground
import com.evradex.client.widget.rowHeight
import org.jetbrains.anko.backgroundDrawable

class MixView(private val controller: MixViewController) : AbstractView(), View {
    override val root: _RelativeLayout = createRelativeLayout {
        addBackground()
        // The bar exists only in selector mode; otherwise it is null and the title anchors to the
        // top of the parent instead.
        val onboardingBar = if (controller.isSelectorMode()) {
            horizontalLayout {
                alignParentTop(30, true)
                fillWidth()
                imageButton(Images.back, controller::onBackClicked) {
                    marginStart(margin)
                }
                relativeLayout {
                    // Weight 1 gives this container the space between the back button and the next
                    // button, so the centred dots sit midway between them.
                    setWeight(1f)
                    horizontalPadding(15)
                    horizontalLayout {
                        centerInParent()
                        // One indicator per onboarding step, the current one highlighted.
                        for (index in 0 until controller.onboardingCount!!) {
                            // onboardingIndex must also be non-null. If it falls outside 0 until
                            // onboardingCount, no dot is filled.
                            val image = if (index == controller.onboardingIndex!!) Images.dotFilled else Images.dotEmpty
                            imageView(image, image.width, image.height) {
                                horizontalMargin(3)
                            }
                        }
                    }
                }
                textButton(
                    Strings.nextButton,
                    weight = FontWeight.MEDIUM,
                    onClick = controller::finish,
                ) {
                    marginEnd(margin)
                    horizontalPadding(10)
                }
            }
        } else {
            null
        }

        val titleLayout = verticalLayout {
            setMargin(margin)
            if (onboardingBar != null) {
                below(onboardingBar, 10)
            } else {
                alignParentTop(if (Util.isEdgeToEdge) 0 else 15, true)
            }
            label(
                (controller.selectorItem.title ?: controller.selectorItem.label).orEmpty(),
                size = if (activity.screenSmallerThanOptimal()) 18 else 22,
                weight = FontWeight.MEDIUM,
                align = TextAlign.CENTER,
            ) {
                fillWidth()
            }
        }
        // Colors and stops pair by position: black at 0 and 0.85, transparentWhite at 1, toward
        // Direction.RIGHT. Any change in the mask is therefore confined to the last 15% of its
        // width.
        val gradient = add(
            MaskGradientView(
                listOf(Colors.black, Colors.black, Colors.transparentWhite),
                Direction.RIGHT,
                listOf(0f, .85f, 1f),
            ),
        ) {
            below(titleLayout, if (activity.screenSmallerThanOptimal()) 5 else 20)
            scrollView = horizontalScrollView {
                presetList = horizontalLayout {
                    setGravity(Gravity.START)
                    fillWidth()
                    marginStart(margin)
                }
            }
        }

        relativeLayout {
            below(gradient, if (activity.screenSmallerThanOptimal()) 11 else 25)
            fillWidth()
            alignBottom()
            view.backgroundDrawable = roundedBackground(20f, 20f, 0f, 0f, Colors.black)
            scrollView {
                view.isVerticalScrollBarEnabled = false
                view.isHorizontalScrollBarEnabled = false
                alignTop(20)
                // The bottom offset of rowHeight plus 33 keeps the scrolling rows clear of the
                // strip where the finish button sits, 33 above the panel's bottom.
                alignParentBottom(rowHeight + 33)
                fillWidth()
                relativeLayout {
                    fillParent()
                    verticalLayout {
                        fillWidth()
                        alignTop()
                        // Rows are created once from controller.groups at construction. Later
                        // calls to refresh only update these rows and never add or remove any.
                        rows = controller.groups.map { mixViewRow(it, controller) }
                    }
                }
            }
            roundedTextButton(Strings.finishButton, margin, controller::finish) {
                alignParentBottom(33)
            }
        }
    }

    private lateinit var presetList: _LinearLayout
    private lateinit var scrollView: _HorizontalScrollView

    private lateinit var rows: List<MixViewRow>
    /**
     * Points at the wrapper of the selected chip from the most recent populatePresets. It is reset
     * to null at the start of every rebuild.
     */
    private var selectedView: android.view.View? = null

    private fun populatePresets() {
        // Clearing first keeps repeated refreshes from stacking duplicate chips. Resetting
        // selectedView keeps the strip from scrolling to a chip that was just removed.
        presetList.removeAllViews()
        selectedView = null
        controller.presets.withIndex().map { (index, preset) ->
            val selected = controller.isPresetSelected(preset)
            presetList.wrapView().relativeLayout {
                // If several presets report selected, the last one in the list wins. When none do,
                // selectedView stays null and no scroll happens.
                if (selected) selectedView = view
                relativeLayout {
                    width(MixViewConstants.presetWidth)
                    height(MixViewConstants.presetHeight)
                    // The last preset gets extra room at the end of the list.
                    val endMargin = if (index == controller.presets.lastIndex) 40 else 0
                    marginEnd(MixViewConstants.presetMargin + endMargin)
                    view.backgroundDrawable = roundedBackground(
                        8f,
                        if (selected) Colors.whiteWithAlpha(0.9) else Colors.lightGrayWithAlpha(0.15),
                    )
                    label(
                        preset.name,
                        size = 14,
                        weight = FontWeight.LIGHT,
                        color = if (selected) Colors.black else Colors.white,
                        align = TextAlign.CENTER,
                        multiline = true,
                    ) {
                        centerVertically()
                        setMargin(5)
                    }
                }
                // The listener sits on the outer wrapper, the same view stored as selectedView, so
                // the whole chip area is clickable.
                view.setOnClickListener { controller.selectPreset(preset) }
            }
        }
        selectedView?.also { selectedView ->
            scrollView.apply {
                // Posting defers the scroll until after the pending layout pass. Before that pass
                // the newly added chips have no position or width yet.
                post { scrollToView(selectedView) }
            }
        }
    }

    // Centers the given preset horizontally in the scroll view.
    private fun _HorizontalScrollView.scrollToView(view: android.view.View) {
        // view.x is measured inside presetList, which starts margin dp into the scroll content, so
        // that margin is added back in pixels. Example: x 300, margin 40 px, chip width 100 and
        // viewport 400 give 300 + 40 + 50 − 200 = 190.
        smoothScrollTo(view.x.toInt() + LayoutView.dpToPx(margin) + view.width / 2 - width / 2, 0)
    }

    /**
     * Requires construction to have finished, since it uses presetList, scrollView and rows, which
     * the root initializer assigns.
     */
    fun refresh() {
        populatePresets()
        rows.forEach { it.refresh() }
    }
}
