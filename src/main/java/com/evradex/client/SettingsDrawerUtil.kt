package com.evradex.client

import com.evradex.client.api.SettingSelectorSection
import com.evradex.client.api.SettingSelectorType
import com.evradex.client.singleton.activity
import com.evradex.client.views.start.StartViewConstants

/**
 * Layout of the settings drawer on the new practice page, in dp. Collapsed, the drawer shows the
 * recently used settings above the start button; expanded, it shows every setting in one column,
 * grouped under section headers when they fit. Progress runs from 0 (collapsed) to 1 (expanded).
 */
object SettingsDrawerUtil {
    /** Top of the first tile, below the drawer's handle. */
    private const val contentTop = 36.0
    /** The start button and the space under it, above the start screen's bottom bar. */
    private const val startButtonArea = 76.0 + StartViewConstants.bottomBarSize
    private const val collapsedRowHeight = 64.0

    private fun rowHeight(largeTiles: Boolean) = if (largeTiles) 68.0 else 64.0

    val drawerPeek: Double
        get() = collapsedHeight()

    /** Sections with large tiles when they fit, then sections with small tiles, then no sections. */
    fun heightConfig(availableHeight: Double): DrawerHeightConfig =
        heightConfig(availableHeight, sectionSizes())

    internal fun heightConfig(availableHeight: Double, sectionSizes: List<Int>): DrawerHeightConfig =
        listOf(
            DrawerHeightConfig(allowSections = true, largeTiles = true),
            DrawerHeightConfig(allowSections = true, largeTiles = false),
            DrawerHeightConfig(allowSections = false, largeTiles = true),
        ).firstOrNull { expandedHeight(it, sectionSizes) <= availableHeight }
            ?: DrawerHeightConfig(allowSections = false, largeTiles = false)

    /** The collapsed slots of the recently used settings, top to bottom. */
    fun tilePositions(): Map<SettingSelectorType, TilePosition> =
        recentSelectors().withIndex().associate { (index, type) ->
            type to TilePosition(contentTop + index * collapsedRowHeight, isLarge = false)
        }

    fun sectionTileFrame(section: SettingSelectorSection, index: Int, largeTiles: Boolean): TilePosition =
        TilePosition(sectionTop(section, largeTiles) + sectionHeight(largeTiles) + index * rowHeight(largeTiles), largeTiles)

    fun gridTileFrame(index: Int, largeTiles: Boolean): TilePosition =
        TilePosition(contentTop + index * rowHeight(largeTiles), largeTiles)

    fun collapsedHeight(): Double = contentTop + recentSelectors().size * collapsedRowHeight + startButtonArea

    fun expandedHeight(config: DrawerHeightConfig): Double = expandedHeight(config, sectionSizes())

    internal fun expandedHeight(config: DrawerHeightConfig, sectionSizes: List<Int>): Double {
        val rows = sectionSizes.sum() * rowHeight(config.largeTiles)
        val headers = if (config.allowSections) sectionSizes.size * sectionHeight(config.largeTiles) else 0
        return contentTop + headers + rows + startButtonArea
    }

    fun sectionHeight(largeTiles: Boolean): Int = if (largeTiles) 40 else 32

    /** The top of a section's header: each section before it takes its header and its rows. */
    fun sectionTop(section: SettingSelectorSection, largeTiles: Boolean): Double {
        val sections = SequenceSettings.getSections()
        return sectionTop(sections.indexOf(section), sections.map { it.items.size }, largeTiles)
    }

    internal fun sectionTop(sectionIndex: Int, sectionSizes: List<Int>, largeTiles: Boolean): Double =
        contentTop + sectionSizes.take(sectionIndex).sumOf { sectionHeight(largeTiles) + it * rowHeight(largeTiles) }

    fun startButtonBottomMargin() = 20 + StartViewConstants.bottomBarSize

    fun dragZoneMargin() = 20.0

    fun startButtonFadeEnd() = 0.3

    fun overlayFadeStart() = 0.5

    fun overlayFadeEnd() = 1.0

    // Tiles: they move to their expanded top first, then grow, then the tiles without a collapsed
    // slot fade in, and the section headers with them.
    fun animationStart() = 0.2

    fun animationEnd() = 0.6

    fun fadeEnd() = 0.8

    fun progress() = animationEnd()

    fun iconSize() = 24

    fun sideMargin() = 12

    fun iconGap() = 8

    fun tileWidth(): Int = minOf(activity.getScreenWidthDp() - 40, 400)

    fun collapsedSize() = tileWidth() * 0.8

    fun expandedSize(largeTiles: Boolean) = tileWidth()

    /**
     * The top of a tile's icon and subtitle, collapsed and expanded. The tile's value is centred
     * in a box as tall as this top, which starts half an icon below the tile's top, so its line
     * (about 22 dp) ends above the icon only from 34 dp on.
     */
    fun progressStart() = 36

    fun progressEnd(largeTiles: Boolean) = if (largeTiles) 38 else 36

    private fun recentSelectors() = SequenceSettings.getRecentSelectors(manifest.numRecentSettingsToShow)

    private fun sectionSizes() = SequenceSettings.getSections().map { it.items.size }
}
