package com.evradex.client.views

import android.widget.ImageView
import com.evradex.client.MediaPlayer
import com.evradex.client.R
import com.evradex.client.Strings
import com.evradex.client.TopLevelView
import com.evradex.client.Util
import com.evradex.client.View
import com.evradex.client.controllers.SelectorOption
import com.evradex.client.controllers.SelectorViewController
import com.evradex.client.layout.LayoutView
import com.evradex.client.layout.VerticalGravity
import com.evradex.client.layout._LinearLayout
import com.evradex.client.layout._RelativeLayout
import com.evradex.client.layout.above
import com.evradex.client.layout.addBackground
import com.evradex.client.layout.addBackgroundImage
import com.evradex.client.layout.addOverlay
import com.evradex.client.layout.alignLeft
import com.evradex.client.layout.alignParentBottom
import com.evradex.client.layout.alignParentTop
import com.evradex.client.layout.alignRight
import com.evradex.client.layout.alignTop
import com.evradex.client.layout.below
import com.evradex.client.layout.centerHorizontal
import com.evradex.client.layout.centerInParent
import com.evradex.client.layout.centerVertically
import com.evradex.client.layout.createRelativeLayout
import com.evradex.client.layout.horizontalLayout
import com.evradex.client.layout.label
import com.evradex.client.layout.roundedTextButton
import com.evradex.client.layout.setWeight
import com.evradex.client.layout.textButton
import com.evradex.client.layout.rightOf
import com.evradex.client.layout.verticalLayout
import com.evradex.client.manifest
import com.evradex.client.resources.Color
import com.evradex.client.resources.Colors
import com.evradex.client.resources.FontWeight
import com.evradex.client.resources.Images
import com.evradex.client.resources.TextAlign
import com.evradex.client.singleton.activity
import com.evradex.client.views.playback.SongAttributionView
import com.evradex.client.widget.CustomRow
import com.evradex.client.widget.ImageButton
import com.evradex.client.widget.Label
import com.evradex.client.widget.TableContents
import com.evradex.client.widget.TableView
import com.evradex.client.widget.TextButton
import com.evradex.client.widget.hide
import com.evradex.client.widget.margin
import com.evradex.client.widget.roundedBackground
import com.evradex.client.widget.rowHeight
import com.evradex.client.widget.setImage
import com.evradex.client.widget.setLabelColor
import com.evradex.client.widget.show
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.PlayerView
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.image

/**
 * A view which shows a list of choices.
 */
class SelectorView(private val controller: SelectorViewController) : TopLevelView(), View {
    /**
     * Set once, as the last step of building rootLayout, to the overlay added on top of every
     * other child.
     */
    private lateinit var bottomView: android.view.View

    /**
     * Assigned inside the rootLayout builder during construction, so reloadTable is only safe once
     * the constructor has finished.
     */
    private lateinit var tableView: TableView

    /**
     * Declared above rootLayout so its null initializer runs first and the builder's assignment
     * then sticks; Kotlin runs property initializers in declaration order, and a declaration below
     * rootLayout would reset it to null. It stays null when controller.showAttribution is false,
     * so setAttributionText then does nothing.
     */
    private var attributionView: SongAttributionView? = null

    /**
     * Non-null only when controller.image was non-null at construction, so loadImages and
     * releaseImages reach it only in that case. Like attributionView, it sits above rootLayout so
     * the builder's assignment survives.
     */
    private var imageView: ImageView? = null

    /**
     * Starts hidden and has no player until updatePlayer attaches one.
     */
    private lateinit var playerView: PlayerView

    /**
     * Holds one pair per group label, in the order of controller.groupLabels, so a list index
     * equals the group index stored in controller.selectedGroup. It must be created before the
     * rootLayout builder runs, because that builder adds the pairs.
     */
    private val groupViews = mutableListOf<Pair<TextButton, ImageView>>()

    /**
     * Builds the whole hierarchy once, at construction. Children that position themselves below,
     * above or beside a sibling refer only to siblings created earlier in this block, so the order
     * of the steps matters.
     */
    private val rootLayout = createRelativeLayout {
        val image = controller.image
        // The background is added first so it sits behind every later child. A plain background is
        // used when there is no image.
        if (image == null) {
            addBackground()
        } else {
            imageView = addBackgroundImage(image)
        }

        // The player view is inflated from a layout resource, fills the parent, has playback
        // controls turned off and starts hidden.
        val videoView = view.ankoView({ activity.layoutInflater.inflate(R.layout.player_view, null) as PlayerView }, 0) {}
        LayoutView.prepare(videoView)
        LayoutView<_RelativeLayout, PlayerView>(videoView).apply {
            fillParent()
            viewApply {
                useController = false
                // ExoPlayer's fixed-height mode keeps the view's height and sets the width from
                // the video's aspect ratio.
                resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT
                hide()
            }
        }
        playerView = videoView

        // The onboarding bar has a back button, a centred row of page dots and a skip button. When
        // showOnboarding is false the value is null, and the later uses guard their `!!` with the
        // same flag.
        val onboardingLayout = if (controller.showOnboarding) {
            horizontalLayout {
                alignParentTop(30)
                fillWidth()

                val backImage = Images.back()
                val backButton = ImageButton()
                LayoutView.prepare(backButton)
                view.addView(backButton)
                LayoutView<_LinearLayout, ImageButton>(backButton).apply {
                    size(backImage.width, backImage.height)
                    onClick(controller::onBackClicked)
                    view.setImage(backImage)
                    leftMargin(margin)
                }

                // Weight 1 makes this container take all the width between the back and skip
                // buttons, and the dot row is centred inside it.
                val dotsLayout = _RelativeLayout()
                LayoutView.prepare(dotsLayout)
                view.addView(dotsLayout)
                LayoutView<_LinearLayout, _RelativeLayout>(dotsLayout).apply {
                    setWeight(1f)
                    setPaddingTop(15)

                    horizontalLayout {
                        centerInParent()

                        // When showOnboarding is true, onboardingCount and onboardingIndex must
                        // both be non-null or `!!` throws. For example, a count of 4 and an index
                        // of 1 draw a hollow dot, a filled dot, then two hollow dots.
                        val onboardingPageCount = controller.onboardingCount!!
                        for (page in 0 until onboardingPageCount) {
                            val dotImage = if (page == controller.onboardingIndex!!) {
                                Images.circleFilled()
                            } else {
                                Images.circle()
                            }
                            val dotView = ImageView(activity)
                            LayoutView.prepare(dotView)
                            view.addView(dotView)
                            LayoutView<_LinearLayout, ImageView>(dotView).apply {
                                view.setImage(dotImage)
                                size(dotImage.width, dotImage.height)
                                setMargin(3)
                            }
                        }
                    }
                }

                textButton(
                    text = Strings.skip(),
                    size = 16,
                    weight = FontWeight.MEDIUM,
                    onClick = controller::onSkipClicked,
                    color = Colors.textPrimary(),
                    highlights = false
                ) {
                    rightMargin(margin)
                    setPaddingTop(10)
                }
            }
        } else null

        // The attribution view goes 10 below the onboarding bar when there is one, otherwise 34
        // from the top. It starts with null text until setAttributionText supplies some, and its
        // skip action goes to controller.onSkippedSong.
        attributionView = if (controller.showAttribution) {
            SongAttributionView().also { attributionView ->
                val attributionRoot = attributionView.root
                LayoutView.prepare(attributionRoot)
                view.addView(attributionRoot)
                LayoutView<_RelativeLayout, _RelativeLayout>(attributionRoot).apply {
                    if (controller.showOnboarding) {
                        below(onboardingLayout!!, 10)
                    } else {
                        alignParentTop(34)
                    }

                    leftMargin(margin)
                    rightMargin(10)
                }

                attributionView.setText(null)

                attributionView.setOnSkipClicked(controller::onSkippedSong)
            }
        } else null

        // The header counts as present if either a title or a subtitle exists. An empty header
        // still gets a layout, so the table and group row always have something to anchor to.
        val hasHeader = controller.title != null || controller.subtitle != null
        val headerLayout = verticalLayout {
            horizontalMargin(margin)
            // The 30 of bottom padding applies only when there is header text and no group row.
            // When groups exist, the group row's own margins provide the spacing.
            setPaddingBottom(if (hasHeader && controller.groupLabels == null) 30 else 0)

            // This local copy of the mutable property lets Kotlin smart-cast it to non-null for
            // the `.root` access.
            val attributionView = attributionView
            if (attributionView != null) {
                below(attributionView.root, 10)
            } else if (controller.showOnboarding) {
                below(onboardingLayout!!, 10)
            } else {
                // Without attribution or onboarding, the header sits 36 from the top when it has
                // text and 20 when it is empty.
                alignParentTop(if (hasHeader) 36 else 20)
            }
            // The title is 18 on small screens and 24 otherwise, and wraps across the full width.
            controller.title?.let { headerText ->
                label(
                    text = headerText,
                    size = if (Util.isSmallScreen()) 18 else 24,
                    weight = FontWeight.MEDIUM,
                    align = TextAlign.CENTER,
                    color = Colors.textPrimary(),
                    multiline = true
                ) {
                    fillWidth()
                }
            }
            controller.subtitle?.let { subtitle ->
                label(
                    text = subtitle,
                    size = 13,
                    weight = FontWeight.MEDIUM,
                    align = TextAlign.CENTER,
                    color = Colors.textPrimary(),
                    multiline = true
                ) {
                    fillWidth()
                    setPaddingTop(8)
                }
            }
        }

        // The group row exists only when controller.groupLabels is non-null. Its top is aligned
        // with the header's top and then shifted by its vertical margin, which is 15 on small
        // screens and 27 otherwise.
        val groupLabelsLayout = controller.groupLabels?.let { groupLabels ->
            horizontalLayout(VerticalGravity.TOP) {
                alignTop(headerLayout)
                centerHorizontal()
                verticalMargin(if (Util.isSmallScreen()) 15 else 27)

                // Each group is a small relative layout holding the label button and a visualizer
                // icon, both aligned at the top.
                groupLabels.forEachIndexed { index, groupLabel ->
                    val groupLayout = _RelativeLayout()
                    LayoutView.prepare(groupLayout)
                    view.addView(groupLayout)
                    LayoutView<_LinearLayout, _RelativeLayout>(groupLayout).apply {
                        topMargin(if (Util.isSmallScreen()) 15 else 20)

                        // The selected group's label is drawn at full textPrimary and the others
                        // at 0.6. A click stores the index in controller.selectedGroup, then
                        // reloadTable rebuilds the rows through getContents, then
                        // refreshGroupLabels updates the colours and icons.
                        val button = textButton(
                            text = groupLabel,
                            size = if (Util.isSmallScreen()) 15 else 16,
                            weight = FontWeight.SEMIBOLD,
                            color = if (controller.selectedGroup == index) {
                                Colors.textPrimary()
                            } else {
                                Colors.textPrimary(0.6)
                            },
                            onClick = {
                                controller.selectedGroup = index
                                reloadTable()
                                refreshGroupLabels()
                            },
                            highlights = true
                        ) {
                            alignParentTop()
                            centerHorizontal()
                        }

                        // The visualizer is centred over its label and shown only for the selected
                        // group. refreshGroupLabels changes which one is visible after a click.
                        val visualizer = Images.visualizerWhite()
                        val visualizerView = ImageView(activity)
                        LayoutView.prepare(visualizerView)
                        view.addView(visualizerView)
                        LayoutView<_RelativeLayout, ImageView>(visualizerView).apply {
                            view.setImage(visualizer)
                            size(visualizer.width, visualizer.height)
                            centerHorizontal()
                            alignTop(button)
                            if (controller.selectedGroup == index) view.show() else view.hide()
                        }

                        // The index of this pair in groupViews matches the forEachIndexed index,
                        // which is what refreshGroupLabels relies on.
                        groupViews.add(button to visualizerView)
                    }
                }
            }
        }

        // The select button is pinned 20 above the bottom and is a standard row height tall. Its
        // horizontal margin is 5 smaller than the shared margin.
        val button = roundedTextButton(
            text = Strings.select(),
            horizontalMargin = margin - 5,
            onClick = controller::onSelectClicked,
            color = Colors.textPrimary(),
            backgroundColor = Colors.primary(),
            height = rowHeight,
            size = 16,
            weight = FontWeight.BOLD,
            highlights = true
        ) {
            alignParentBottom(20)
            setPaddingTop(6)
        }

        // The table pulls its rows from getContents through a function reference, so each refresh
        // builds them again. indexOfFirst gives the starting index, or -1 when no option's id
        // equals selectedOptionId.
        val table = TableView(
            this@SelectorView::getContents,
            controller.options.indexOfFirst { it.id == controller.selectedOptionId }
        )
        LayoutView.prepare(table)
        view.addView(table)
        LayoutView<_RelativeLayout, TableView>(table).apply {
            // The table sits below the group label row, or below the header when there are no
            // groups. Because rows stack from the bottom, they fill upward from the select button.
            below(groupLabelsLayout ?: headerLayout)
            above(button)
            fillWidth()
            viewApply {
                isStackFromBottom = true
            }
        }
        tableView = table

        // The overlay is added last, so it is drawn above the table and the buttons.
        bottomView = addOverlay()
    }

    /**
     * imageView exists only if controller.image was non-null at construction. The `!!` reads
     * controller.image again, so it assumes the image is still non-null.
     */
    override fun loadImages() {
        imageView?.setImage(controller.image!!)
    }

    /**
     * Clearing the drawable releases the image while the view itself is kept, so loadImages can
     * set it again.
     */
    override fun releaseImages() {
        imageView?.let { it.image = null }
    }

    override val root: _RelativeLayout
        get() = rootLayout

    /**
     * This does nothing unless the sample manager exists and reports that it is playing. In that
     * state a null player hides the video view, and a non-null player is attached and the view
     * shown.
     */
    fun updatePlayer(player: MediaPlayer?) {
        if (controller.sampleManager?.isPlaying == true) {
            player?.attachToView(playerView)
            if (player == null) playerView.hide() else playerView.show()
        }
    }

    /**
     * Calls back into getContents, so changes to options, selection or group show up here.
     */
    fun reloadTable() {
        tableView.refresh()
    }

    fun setAttributionText(string: String?) {
        attributionView?.setText(string)
    }

    /**
     * Builds one row per entry in controller.options, in that order. The selection and pro state
     * are read at call time, so the highlight moves only when the table is refreshed.
     */
    private fun getContents(): TableContents {
        return TableContents(
            controller.options.map { option ->
                val selected = option.id == controller.selectedOptionId
                val hasHelpText = option.helpText != null
                // The pro badge appears only when the option needs pro access and the manifest
                // says the user lacks it.
                val requiresPro = option.requiresPro && !manifest.hasProAccess

                CustomRow.customRow(null) {
                    // This local helper gives the invisible and visible labels the same text,
                    // size, weight and wrapping, so they measure the same.
                    fun LayoutView<*, out _RelativeLayout>.optionLabel(
                        selectorOption: SelectorOption,
                        color: Color = Colors.textPrimary(),
                        callback: LayoutView<out _RelativeLayout, Label>.() -> Unit
                    ) = label(
                        text = selectorOption.label,
                        size = 15,
                        weight = FontWeight.MEDIUM,
                        align = TextAlign.CENTER,
                        color = color,
                        multiline = true,
                        init = callback
                    )

                    val rowLayout = _RelativeLayout()
                    LayoutView.prepare(rowLayout)
                    view.addView(rowLayout)
                    LayoutView<CustomRow, _RelativeLayout>(rowLayout).apply {
                        // The value 6 serves both as the row's top and bottom margin and as the
                        // gap between the label area and the help text.
                        val innerPadding = 6

                        fillWidth()
                        topMargin(margin)
                        verticalMargin(innerPadding)
                        setMinHeight(24)

                        // The rounded background has radius 8. A selected row uses textPrimary at
                        // 0.9 and any other row uses text at 0.15.
                        view.backgroundDrawable = roundedBackground(
                            8f,
                            if (selected) Colors.textPrimary(0.9) else Colors.text(0.15)
                        )

                        val topLayout = _RelativeLayout()
                        LayoutView.prepare(topLayout)
                        view.addView(topLayout)
                        LayoutView<_RelativeLayout, _RelativeLayout>(topLayout).apply {
                            fillWidth()
                            alignParentTop()

                            if (!hasHelpText) {
                                fillWidth()
                            }

                            // Rows with an audio sample get 30 of extra left padding inside the
                            // label area.
                            if (option.hasAudioSample) {
                                setPaddingLeft(30)
                            }

                            // Invisible copy of the label, widened to leave room for the icons shown beside the visible one.
                            val invisibleText = optionLabel(option) {
                                view.visibility = android.view.View.INVISIBLE
                                centerInParent()
                                // The side margins add 50 for a pro badge and 45 for an audio
                                // sample, so a row with both gets 95 and a plain row gets 0. The
                                // visible label copies this label's left and right edges, so a
                                // long label leaves that much room for the icons on its right.
                                horizontalMargin((if (requiresPro) 50 else 0) + (if (option.hasAudioSample) 45 else 0))
                            }

                            // The visible label is centred vertically and copies the invisible
                            // label's left and right edges. It uses the selectorSelected colour on
                            // the selected row and textPrimary otherwise.
                            val visibleText = optionLabel(
                                option,
                                if (selected) Colors.selectorSelected() else Colors.textPrimary()
                            ) {
                                centerVertically()
                                alignLeft(invisibleText)
                                alignRight(invisibleText)
                            }

                            // The pro badge sits right of the visible label. Its margins of -10
                            // let it reach 10 past the top and bottom of its slot. When the badge
                            // exists it also becomes the anchor for the sample icon.
                            val proImageView = if (requiresPro) {
                                val proImage = Images.pro()
                                val proView = ImageView(activity)
                                LayoutView.prepare(proView)
                                view.addView(proView)
                                LayoutView<_RelativeLayout, ImageView>(proView).apply {
                                    view.setImage(proImage)
                                    size(proImage.width, proImage.height)
                                    rightOf(visibleText)
                                    centerVertically()
                                    verticalMargin(-10)
                                }
                                proView
                            } else null

                            // The sample icon appears only on the selected row, only when that
                            // option has an audio sample, and only when the controller supplies an
                            // icon. It follows the pro badge if there is one, or else the label.
                            if (selected && option.hasAudioSample) {
                                controller.sampleIcon?.let { sampleIcon ->
                                    val sampleView = ImageView(activity)
                                    LayoutView.prepare(sampleView)
                                    view.addView(sampleView)
                                    LayoutView<_RelativeLayout, ImageView>(sampleView).apply {
                                        view.setImage(sampleIcon)
                                        size(sampleIcon.width, sampleIcon.height)
                                        rightOf(proImageView ?: visibleText)
                                        centerVertically()
                                        verticalMargin(-10)
                                        // This call comes after verticalMargin so it replaces
                                        // that top value, giving top -5 and bottom -10.
                                        topMargin(-5)
                                    }
                                }
                            }
                        }

                        // The help text sits 6 below the label area with the shared side margins.
                        // It uses dark text at 0.6 on the light selected background and
                        // textPrimary on other rows.
                        if (hasHelpText) {
                            label(
                                text = option.helpText!!,
                                color = if (selected) {
                                    Colors.darkText(0.6)
                                } else {
                                    Colors.textPrimary()
                                },
                                align = TextAlign.CENTER,
                                weight = FontWeight.REGULAR,
                                size = 12,
                                multiline = true
                            ) {
                                below(topLayout, innerPadding)
                                horizontalMargin(margin)
                            }
                        }
                    }

                    // A tap only reports the option id to the controller. The highlight changes
                    // after the controller updates selectedOptionId and the table is reloaded.
                    onClick { controller.onSelectOption(option.id) }
                }
            }
        )
    }

    /**
     * This walks groupViews by index: the pair whose index equals selectedGroup gets full colour
     * and a visible icon, and every other pair is dimmed to 0.6 with its icon hidden. With no
     * groups the list is empty and nothing changes.
     */
    private fun refreshGroupLabels() {
        groupViews.forEachIndexed { index, pair ->
            if (controller.selectedGroup == index) {
                pair.first.setLabelColor(Colors.textPrimary())
                pair.second.show()
            } else {
                pair.first.setLabelColor(Colors.textPrimary(0.6))
                pair.second.hide()
            }
        }
    }
}
