/*
 * Holds the layout builders for the settings drawer and the interpolation used by its animations.
 * Each builder follows the same steps: create the view, prepare it, add it to the receiver's view,
 * then apply its layout through a new LayoutView wrapper. The header builder places the header by
 * section. The tile builder centres the tile and leaves later positioning to
 * SettingTile.setProgress.
 */
package com.evradex.client.widget

import android.view.ViewGroup
import com.evradex.client.SettingsDrawerUtil
import com.evradex.client.TilePosition
import com.evradex.client.api.SettingSelectorSection
import com.evradex.client.api.SettingSelectorType
import com.evradex.client.layout.LayoutView
import com.evradex.client.layout.matchParent
import com.evradex.client.layout._FrameLayout
import com.evradex.client.layout._RelativeLayout
import com.evradex.client.layout.centerInParent

/**
 * This is a thin alias for interpolate with the same default window of 0 to 1. It also returns a
 * Double, which callers truncate with toInt.
 */
fun lerp(left: Number, right: Number, progress: Double, start: Double = 0.0, end: Double = 1.0) =
    interpolate(left, right, progress, start, end)

/**
 * The header fills its parent's width and is offset from the top by a section-specific amount, so
 * several headers can share one parent without overlapping.
 */
fun <T : ViewGroup> LayoutView<*, T>.createHeaderTile(section: SettingSelectorSection, largeTiles: Boolean): HeaderTile {
    val header = HeaderTile(section)
    val headerRoot = header.root
    LayoutView.prepare(headerRoot)
    view.addView(headerRoot)
    LayoutView<T, _FrameLayout>(headerRoot).apply {
        size(
            matchParent,
            SettingsDrawerUtil.sectionHeight(largeTiles),
        )
        setMargin(margin)
        topMargin(SettingsDrawerUtil.sectionTop(section, largeTiles))
    }
    return header
}

// Linear interpolation between left and right; progress is clamped to [start, end].
fun <T : Number> interpolate(left: T, right: T, progress: Double, start: Double = 0.0, end: Double = 1.0): Double {
    // Clamping means a progress before start yields left and a progress after end yields right.
    // For example, with left 10, right 30, start 0.5, end 1.0 and progress 0.75, fraction is 0.25
    // / 0.5 = 0.5, which gives 20.
    val fraction = (progress.coerceIn(start, end) - start) / (end - start)
    return (left.toDouble() * (1.0 - fraction)) + (right.toDouble() * fraction)
}

fun LayoutView<*, _FrameLayout>.createSettingTile(type: SettingSelectorType, position: TilePosition?, maxPosition: TilePosition, largeTiles: Boolean): SettingTile {
    val tile = SettingTile(type, position, maxPosition, largeTiles)
    val tileRoot = tile.root
    LayoutView.prepare(tileRoot)
    view.addView(tileRoot)
    // Centring is applied only once, here. After this, setProgress shifts the tile by changing its
    // margins and its top alignment.
    LayoutView<_FrameLayout, _RelativeLayout>(tileRoot).centerInParent()
    return tile
}

fun <T : ViewGroup> LayoutView<*, T>.createSettingsDrawer(block: LayoutView<T, SettingsDrawer>.() -> Unit): SettingsDrawer {
    // This local shadows the receiver's view property, which is why the parent is reached through
    // this.view.
    val view = SettingsDrawer()
    LayoutView.prepare(view)
    this.view.addView(view)
    LayoutView<T, SettingsDrawer>(view).block()
    return view
}
