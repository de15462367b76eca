/*
 * Builds the start screen for a new practice: a title column pinned to the top, a subtitle column
 * under it, a circular length selector centred in the space between the subtitle and the drawer's
 * peek area, and a settings drawer laid over the whole page. The layout builder assigns the
 * lateinit fields while it constructs root, so the other methods depend on root having been built
 * first. refreshView fills the title and subtitle from the manifest's message lists. The remaining
 * methods pass drawer and selector calls through.
 */
package com.evradex.client.views.start

import com.evradex.client.AbstractView
import com.evradex.client.SettingsDrawerUtil
import com.evradex.client.Util
import com.evradex.client.View
import com.evradex.client.manifest
import com.evradex.client.layout._LinearLayout
import com.evradex.client.layout._RelativeLayout
import com.evradex.client.layout.alignParentBottom
import com.evradex.client.layout.alignParentTop
import com.evradex.client.layout.centerInParent
import com.evradex.client.layout.createRelativeLayout
import com.evradex.client.layout.add
import com.evradex.client.layout.label
import com.evradex.client.layout.relativeLayout
import com.evradex.client.layout.applyLayout
import com.evradex.client.layout.below
import com.evradex.client.layout.removeAllSubviews
import com.evradex.client.layout.verticalLayout
import com.evradex.client.resources.Colors
import com.evradex.client.resources.FontWeight
import com.evradex.client.resources.TextAlign
import com.evradex.client.widget.CircularLengthSelectorView
import com.evradex.client.widget.Label
import com.evradex.client.widget.SettingsDrawer
import com.evradex.client.widget.createSettingsDrawer
import com.evradex.client.widget.margin

internal class NewPracticePageView : AbstractView(), View {
    override val root: _RelativeLayout =
        createRelativeLayout {
            titleLayout =
                verticalLayout {
                    // The top offset is 20 on short iPhones and 30 on all other devices.
                    alignParentTop(if (Util.isShortIPhone) 20 else 30, true)
                    margins = margin
                }
            subtitleLayout =
                verticalLayout(null, null, 4) {
                    below(titleLayout)
                    margins = margin
                }
            relativeLayout {
                below(subtitleLayout)
                // The bottom edge leaves the drawer's peek height free, so the selector is centred
                // in the space above it.
                alignParentBottom(SettingsDrawerUtil.drawerPeek)

                circularLengthSelector =
                    add(::CircularLengthSelectorView) {
                        centerInParent()
                    }
            }
            settingsDrawer = createSettingsDrawer {
                fillParent()
            }
        }

    private lateinit var titleLayout: _LinearLayout
    private lateinit var subtitleLayout: _LinearLayout
    private lateinit var settingsDrawer: SettingsDrawer

    private lateinit var circularLengthSelector: CircularLengthSelectorView

    fun isSettingsDrawerOpen(): Boolean {
        return settingsDrawer.drawerExpanded
    }

    fun collapseSettingsDrawer(
        animated: Boolean,
        onCollapsedDrawer: () -> Unit,
    ) {
        // The callback runs as soon as collapseDrawer returns.
        settingsDrawer.collapseDrawer()
        onCollapsedDrawer()
    }

    fun closeSettingsDrawer() {
        // Only cancels the drawer's running animation and does not call collapseDrawer.
        settingsDrawer.cancelAnimation()
    }

    fun refreshView() {
        circularLengthSelector.refreshView()
        settingsDrawer.refreshView()
        subtitleLayout.applyLayout {
            // Clearing first stops repeated refreshes from stacking duplicate labels. An empty
            // message list leaves the column empty.
            removeAllSubviews()
            // Each secondary message becomes one centred size-12 label at 0.8 foreground alpha, in
            // list order.
            manifest.startScreenSecondaryMessages.forEach { label ->
                add({ Label(12, FontWeight.MEDIUM, Colors.foregroundWithAlpha(0.8)) }) {
                    this.label(label, align = TextAlign.CENTER)
                }
            }
        }

        titleLayout.applyLayout {
            removeAllSubviews()
            // Each primary message becomes one centred size-19 label in the full foreground
            // colour.
            manifest.startScreenPrimaryMessages.forEach { label ->
                add({ Label(19, FontWeight.MEDIUM, Colors.foreground) }) {
                    this.label(label, align = TextAlign.CENTER)
                }
            }
        }
    }

    /**
     * Refreshes only the selection, unlike refreshView, which also refreshes the drawer and
     * rebuilds both message columns.
     */
    fun refreshCircularSelector() {
        circularLengthSelector.refreshSelection()
    }

    fun setCircularSelectorEnabled(enabled: Boolean) {
        circularLengthSelector.setSelectorEnabled(enabled)
    }
}
