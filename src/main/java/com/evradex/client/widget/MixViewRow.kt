/*
 * Builds one row of a mix screen for a single MixGroup: a tappable name with a chevron, a SeekBar
 * laid over a hand-drawn segmented track, and a flow of subgroup chips shown only while the group
 * is selected. All state lives in MixViewController. The row reads it when it is built and again
 * in refresh, and writes back only on header taps, chip taps and user slider moves. Slider
 * progress runs from 0 to totalAmount + 1, with the top step meaning off, and is converted to and
 * from a 0–100 percentage.
 */
package com.evradex.client.widget

import android.view.Gravity
import android.widget.ImageView
import android.widget.SeekBar
import com.evradex.client.AbstractView
import com.evradex.client.R
import com.evradex.client.api.MixGroup
import com.evradex.client.controllers.MixViewController
import com.evradex.client.layout.LayoutView
import com.evradex.client.layout._RelativeLayout
import com.evradex.client.layout.centerInParent
import com.evradex.client.layout.centerVertically
import com.evradex.client.layout.createRelativeLayout
import com.evradex.client.layout.frameLayout
import com.evradex.client.layout.horizontalLayout
import com.evradex.client.layout.imageView
import com.evradex.client.layout.label
import com.evradex.client.layout.applyLayout
import com.evradex.client.layout.emptyView
import com.evradex.client.layout.matchParent
import com.evradex.client.layout.relativeLayout
import com.evradex.client.layout.removeAllSubviews
import com.evradex.client.layout.setGravityDefaults
import com.evradex.client.layout.setGravity
import com.evradex.client.layout.setWeight
import com.evradex.client.layout.verticalLayout
import com.evradex.client.layout.wrapContent
import com.evradex.client.resources.Colors
import com.evradex.client.resources.FontWeight
import com.evradex.client.resources.Images
import com.evradex.client.singleton.activity
import com.evradex.client.views.MixViewConstants
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.sdk27.listeners.onSeekBarChangeListener

/**
 * Holds no state of its own beyond view references; expansion, amounts and subgroup flags are
 * asked of controller each time they are needed.
 */
class MixViewRow(
        private val group: MixGroup,
        private val controller: MixViewController
) : AbstractView() {
    /**
     * Assigned inside the root builder, so they are only usable once root has been initialized;
     * the init block depends on that order.
     */
    private lateinit var icon: ImageView
    private lateinit var flowView: HorizontalFlowView
    private lateinit var sliderLayout: _RelativeLayout
    private lateinit var slider: SeekBar

    override val root = createRelativeLayout {
        view.tintBackground(Colors.black)
        verticalLayout {
            fillWidth()
            spacing = 20
            horizontalLayout {
                fillWidth()
                padding = 18
                horizontalLayout {
                    size(MixViewConstants.labelWidth, matchParent)
                    // Expansion is derived from selection through isExpanded, so this tap is what
                    // shows or hides the subgroup chips once refresh runs.
                    onClick { controller.toggleGroupSelection(group) }
                    icon = imageView {
                        size(18, 18)
                        setGravity(Gravity.CENTER_VERTICAL)
                        marginStart = 10
                        // Groups without subgroups get no chevron image at build time.
                        view.setImage(if (controller.hasSubgroups(group)) {
                            if (isExpanded) Images.chevronUp else Images.chevronDown
                        } else null)
                    }
                    label(
                            group.name,
                            size = if (activity.screenSmallerThanOptimal()) 14 else 16,
                            weight = FontWeight.SEMIBOLD,
                            color = Colors.white
                    ) {
                        setGravity(Gravity.CENTER_VERTICAL)
                    }
                }
                relativeLayout {
                    setWeight(1f)
                    alignParentBottom(20)
                    alignTop(10)
                    setGravity(Gravity.CENTER_VERTICAL)
                    sliderLayout = relativeLayout {
                        wrapContent()
                    }
                    // Inflated with no parent, so the size comes from wrapContent below rather than
                    // the layout file.
                    val bar = view.ankoView({ activity.layoutInflater.inflate(R.layout.seek_bar, null) as SeekBar }, theme = 0) {}
                    LayoutView.prepare(bar)
                    LayoutView(bar).apply {
                        wrapContent()
                        viewApply {
                            // One step past the total amount is the off position
                            max = controller.totalAmount + 1
                            onSeekBarChangeListener {
                                // Only user drags are forwarded; programmatic progress changes
                                // report fromUser as false, so refresh can set the slider without
                                // writing the value back to the controller.
                                onProgressChanged { _, _, fromUser ->
                                    if (fromUser) controller.setGroupAmount(group, progressToValue(this@viewApply), isOffPosition(this@viewApply))
                                }
                            }
                        }
                    }
                    slider = bar
                }
            }
            // Passed as a function reference so the flow view gets its chip views from
            // getSubgroupViews.
            flowView = addHorizontalFlowView(this@MixViewRow::getSubgroupViews) {
                rowSpacing = 40
                if (isExpanded) view.show()
                else view.hide()
            }
        }
    }

    /**
     * Must follow the root initializer, because updateSliderColors draws into sliderLayout, which
     * root assigns.
     */
    init {
        updateSliderColors()
    }

    private val isExpanded: Boolean
        get() = controller.isSelectedGroup(group)

    /**
     * Maps progress to a percentage, truncated; with totalAmount 10, progress 4 gives 40, and the
     * off step 11 is capped at 1.0 and gives 100.
     */
    private fun progressToValue(slider: SeekBar) =
            ((slider.progress.toDouble() / controller.totalAmount.toDouble()).coerceAtMost(1.0) * 100.0).toInt()

    /**
     * Inverse of progressToValue with truncation; with totalAmount 10, 35 percent gives 3.5 and
     * then progress 3.
     */
    private fun toProgress(value: Int) =
            (value.toDouble() / 100.0 * controller.totalAmount.toDouble()).toInt()

    private fun isOffPosition(slider: SeekBar) = slider.progress == controller.totalAmount + 1

    /**
     * Builds one rounded chip per subgroup; enabled chips are filled white with black text,
     * disabled ones are black with faded white border and text.
     */
    private fun getSubgroupViews() =
            controller.getGroupSubgroups(group).map { subgroup ->
                createRelativeLayout {
                    size(wrapContent, wrapContent)
                    relativeLayout {
                        topMargin = 4
                        marginEnd = 10
                        bottomMargin = 14
                        onClick {
                            // Chips respond only when isGroupSelectable is false, the same
                            // condition under which refresh shows the row at full opacity.
                            if (!controller.isGroupSelectable(group)) {
                                controller.toggleSubgroup(subgroup)
                                flowView.relayout()
                            }
                        }
                        val isEnabled = controller.isSubgroupEnabled(subgroup)
                        view.backgroundDrawable = roundedBackground(
                                50f,
                                if (isEnabled) Colors.white else Colors.black,
                                if (isEnabled) Colors.white else Colors.whiteWithAlpha(.4)
                        )
                        label(
                                subgroup.name,
                                size = 12,
                                weight = FontWeight.MEDIUM,
                                color = if (isEnabled) Colors.black else Colors.whiteWithAlpha(.5)
                        ) { centerInParent() }
                    }
                }
            }

    /**
     * Clears and redraws the whole track each time, so repeated calls from init and refresh never
     * stack old segments.
     */
    private fun updateSliderColors() = sliderLayout.applyLayout {
        removeAllSubviews()

        // Mix-only groups show one solid azure bar instead of segments.
        if (controller.isMixOnlyGroup(group)) {
            emptyView {
                size(matchParent, 8)
                centerVertically()
                view.backgroundDrawable = roundedBackground(50f, Colors.azure)
            }
        } else {
            val value = toProgress(controller.getAmountPercent(group))

            // Draws totalAmount + 1 equal segments; with totalAmount 4 and value 2, segments 0 and
            // 1 are azure, 2 and 3 charcoal, and 4 (the off step) navy.
            horizontalLayout {
                fillWidth()
                marginStart = 7.5
                centerVertically()

                (0..controller.totalAmount).map { i ->
                    val isLast = i == controller.totalAmount

                    frameLayout {
                        setWeight(1f)
                        alignParentBottom(8)

                        emptyView {
                            wrapContent()
                            // Filled segments take precedence, but value never exceeds
                            // totalAmount, so the last segment always stays navy.
                            val color = when {
                                i < value -> Colors.azure
                                isLast -> Colors.navy
                                else -> Colors.charcoal
                            }
                            // Only the first segment gets rounded start corners, giving the track
                            // a rounded left end.
                            if (i == 0) {
                                view.backgroundDrawable = roundedBackground(50f, 0f, 0f, 50f, color)
                            } else {
                                view.tintBackground(color)
                            }
                        }
                    }
                }
            }
            // Fixed navy dot drawn after the segments, using the layout's default gravity.
            emptyView {
                size(15, 15)
                centerVertically()
                setGravityDefaults()
                view.backgroundDrawable = roundedBackground(7.5f, Colors.navy)
            }
        }
    }

    /**
     * Re-reads all state from the controller and updates the existing views in place instead of
     * rebuilding the row.
     */
    fun refresh() {
        // Mix-only groups always sit on the off step.
        val value = if (controller.isMixOnlyGroup(group)) {
            controller.totalAmount + 1
        } else toProgress(controller.getAmountPercent(group))

        // Skips assigning an unchanged value.
        if (slider.progress != value) slider.progress = value

        // Called on every refresh, so the chip area is updated even when only the amount changed.
        flowView.relayout()

        updateSliderColors()

        if (isExpanded) flowView.show()
        else flowView.hide()

        icon.setImage(if (isExpanded) Images.chevronUp else Images.chevronDown)

        // Rows for which isGroupSelectable returns true are dimmed to 30 percent opacity.
        root.alpha = if (controller.isGroupSelectable(group)) 0.3f else 1f
    }
}
