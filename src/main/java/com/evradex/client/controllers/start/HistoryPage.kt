/*
 * Serves the start screen's history page as a singleton Page whose view and favorites flag live at
 * file level. The list it shows comes from HistoryUtil, either all items or only favorites, and
 * switching between them logs an event and redraws the view.
 */
package com.evradex.client.controllers.start

import com.evradex.client.Strings
import com.evradex.client.api.HistoryItem
import com.evradex.client.controllers.HistoryItemViewController
import com.evradex.client.manifest
import com.evradex.client.singleton.App
import com.evradex.client.singleton.HistoryUtil
import com.evradex.client.singleton.Logger
import com.evradex.client.views.start.HistoryPageView

/**
 * Set in the object's init block, so it is ready once HistoryPage is first accessed.
 */
private lateinit var internalView: HistoryPageView

private var showFavorites = false

object HistoryPage : Page {
    override val view: HistoryPageView
        get() = internalView

    init {
        internalView = HistoryPageView()
    }

    override fun refresh() {
        view.update()
    }

    override fun isEnabled() = manifest.displayHistoryPage

    override val title: String
        get() = manifest.historyPageTitle

    val isFavorites: Boolean
        get() = showFavorites

    val historyItems: List<HistoryItem>
        get() = if (isFavorites) HistoryUtil.getFavoriteHistoryItems() else HistoryUtil.getHistoryItems()

    val emptyMessage: String?
        get() = when {
            // Returns null when the shown list has items; otherwise it shows the no-history
            // message only if there is no history at all.
            historyItems.isNotEmpty() -> null
            HistoryUtil.getHistoryItems().isEmpty() -> Strings.noHistoryMessage()
            else -> Strings.noFavoritesMessage()
        }

    fun openItem(item: HistoryItem) {
        App.pushViewController(HistoryItemViewController(item))
    }

    fun setShowFavorites(favorites: Boolean) {
        // Logs and redraws only on a real change, so setting the same value twice does nothing.
        if (showFavorites != favorites) {
            Logger.logEvent("history_update_display_favorites", mapOf("favorites" to favorites))
            showFavorites = favorites
            view.update()
        }
    }
}
