/*
 * Builds one tappable tile for the settings drawer and moves it between a collapsed and an
 * expanded layout. The constructor builds the whole view tree at once: an icon, a title showing
 * the selected value, and a subtitle showing the selected label, all on a rounded translucent
 * background. The drawer then calls setProgress repeatedly. Each call recomputes margins, size,
 * position and opacity from the same progress value using lerp, so the method holds no state
 * between calls.
 */
package com.evradex.client.widget

import android.view.View
import android.widget.ImageView
import com.evradex.client.SequenceSettings
import com.evradex.client.SettingsDrawerUtil
import com.evradex.client.TilePosition
import com.evradex.client.Util
import com.evradex.client.api.SettingSelectorType
import com.evradex.client.controllers.start.NewPracticePage
import com.evradex.client.imageFor
import com.evradex.client.layout.LayoutView
import com.evradex.client.layout._RelativeLayout
import com.evradex.client.layout.alignParentLeft
import com.evradex.client.layout.applyLayout
import com.evradex.client.layout.centerVertically
import com.evradex.client.layout.createRelativeLayout
import com.evradex.client.layout.label
import com.evradex.client.layout.wrapContent
import com.evradex.client.resources.Colors
import com.evradex.client.resources.FontWeight
import com.evradex.client.singleton.activity
import org.jetbrains.anko.backgroundDrawable

/**
 * A tile in the settings drawer.
 */
class SettingTile(
    private val type: SettingSelectorType,
    private val collapsedPosition: TilePosition?,
    private val expandedPosition: TilePosition,
    private val largeTiles: Boolean,
) : DrawerTile {
    /**
     * These three views are assigned inside the root initializer below. They are only read by
     * setProgress, which can only run once construction has finished.
     */
    private lateinit var icon: ImageView
    private lateinit var titleLabel: Label
    private lateinit var subtitleLabel: Label

    /**
     * Tapping anywhere on the tile hands the type to NewPracticePage, which opens that setting's
     * selector. The tile does not change its own state on tap.
     */
    val root: _RelativeLayout = createRelativeLayout {
        onClick {
            NewPracticePage.openSetting(type)
        }

        val image = ImageView(activity)
        LayoutView.prepare(image)
        view.addView(image)
        LayoutView<_RelativeLayout, ImageView>(image).apply {
            view.setImage(imageFor(type))
            size(SettingsDrawerUtil.iconSize(), SettingsDrawerUtil.iconSize())
            alignParentLeft(SettingsDrawerUtil.sideMargin())
        }
        icon = image

        val titleText = SequenceSettings.getSelectedValueText(type)
        // Text size drops by 2 on small screens, from 16 to 14. The subtitle below gets the same
        // reduction.
        titleLabel = label(titleText, if (Util.isSmallScreen()) 14 else 16, FontWeight.MEDIUM, Colors.white) {
            width(wrapContent)
            marginStart(SettingsDrawerUtil.sideMargin())
            centerVertically()
        }
        val subtitleText = SequenceSettings.getSelectedLabel(type)
        subtitleLabel = label(subtitleText, if (Util.isSmallScreen()) 10 else 12, FontWeight.REGULAR, Colors.white) {
            width(wrapContent)
            // This left margin is sideMargin plus iconSize plus iconGap, which places the subtitle
            // just to the right of the icon. The top margin set here is a starting value only,
            // because setProgress overwrites it.
            leftMargin(SettingsDrawerUtil.sideMargin() + SettingsDrawerUtil.iconSize() + SettingsDrawerUtil.iconGap())
            topMargin(SettingsDrawerUtil.sideMargin())
        }
        view.backgroundDrawable = roundedBackground(8, Colors.whiteWithAlpha(0.15))
    }

    /**
     * The animation runs in three windows of progress, each clamped by interpolate. The top edge
     * moves over 0 to animationStart. Width, bottom and inner offsets change over animationStart
     * to animationEnd. Opacity changes over animationEnd to fadeEnd. For example, if
     * animationStart were 0.3, a progress of 0.15 moves the tile halfway to its expanded top while
     * its size is still fully collapsed.
     */
    override fun setProgress(progress: Double) {
        val imageContainerTop = lerp(
            SettingsDrawerUtil.progressStart(),
            SettingsDrawerUtil.progressEnd(largeTiles),
            progress,
            SettingsDrawerUtil.animationStart(),
            SettingsDrawerUtil.animationEnd(),
        )
        // The icon and the subtitle share one top offset, so they move down together as the tile
        // grows.
        subtitleLabel.applyLayout { topMargin(imageContainerTop) }
        icon.applyLayout { topMargin(imageContainerTop) }

        titleLabel.applyLayout {
            height(imageContainerTop)
        }

        root.applyLayout {
            width(
                lerp(
                    SettingsDrawerUtil.collapsedSize(),
                    SettingsDrawerUtil.expandedSize(largeTiles),
                    progress,
                    SettingsDrawerUtil.animationStart(),
                    SettingsDrawerUtil.animationEnd(),
                ).toInt(),
            )
            // Across, the tile stays centred (createSettingTile): this offset is 0 on a phone.
            leftMargin(activity.getScreenWidthDp() / 2 - SettingsDrawerUtil.tileWidth() / 2 - margin)
            // A tile with no collapsed position uses its expanded height at both ends, so its
            // height never changes.
            setBottom(
                lerp(
                    getTileHeight((collapsedPosition ?: expandedPosition).isLarge),
                    getTileHeight(expandedPosition.isLarge),
                    progress,
                    SettingsDrawerUtil.animationStart(),
                    SettingsDrawerUtil.animationEnd(),
                ).toInt(),
            )
            // When collapsedPosition is null, the tile sits at the expanded top for every progress
            // value and only fades in.
            alignTop(
                collapsedPosition?.let {
                    lerp(
                        it.top,
                        expandedPosition.top,
                        progress,
                        0.0,
                        SettingsDrawerUtil.animationStart(),
                    )
                } ?: expandedPosition.top,
            )
        }

        // The alpha goes from 0 to 1 only for tiles that have no collapsed slot. Tiles that do
        // have one stay fully opaque throughout.
        root.alpha = lerp(
            if (collapsedPosition == null) 0.0 else 1.0,
            1.0,
            progress,
            SettingsDrawerUtil.animationEnd(),
            SettingsDrawerUtil.fadeEnd(),
        ).toFloat()
        // At alpha 0 the tile is set to GONE rather than left invisible, so it takes no layout
        // space and receives no taps.
        root.visibility = if (root.alpha > 0f) View.VISIBLE else View.GONE
    }

    companion object {
        /**
         * The argument comes from TilePosition.isLarge, not from the tile's own largeTiles field.
         */
        private fun getTileHeight(largeTiles: Boolean): Int {
            return if (largeTiles) margin else (activity.getScreenHeightDp() + SettingsDrawerUtil.tileWidth()) / 2
        }
    }
}
