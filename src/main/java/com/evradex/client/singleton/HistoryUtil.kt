/*
 * Keeps the user's practice history in memory; it is loaded from the server and edited locally
 * before the matching requests are sent. The first access fetches the history. Each reply replaces
 * historyResponse, refreshes the history and stats pages, and may open a practice whose id was
 * stored as linked. Names and favorite flags for each sequence come from the response's properties
 * map, keyed by sequenceId.
 */
package com.evradex.client.singleton

import com.evradex.client.Strings
import com.evradex.client.api.DeleteHistoryItemRequest
import com.evradex.client.api.HistoryItem
import com.evradex.client.api.HistoryRequest
import com.evradex.client.api.HistoryResponse
import com.evradex.client.api.RenameHistorySequenceRequest
import com.evradex.client.api.SequenceUserProperties
import com.evradex.client.api.UpdateHistorySequenceFavoritedRequest
import com.evradex.client.controllers.HistoryItemViewController
import com.evradex.client.controllers.start.HistoryPage
import com.evradex.client.controllers.start.StartViewController
import com.evradex.client.controllers.start.StatsPage
import com.evradex.fromSeconds

/** The last history fetched; empty until the first reply. */
var historyResponse = HistoryResponse()

object HistoryUtil {
  init {
    fetchHistory()
  }

  private fun getSequenceProperties(item: HistoryItem): SequenceUserProperties? {
    return getPropertiesById(item.sequenceId)
  }

  private fun getPropertiesById(sequenceId: String): SequenceUserProperties? {
    return historyResponse.properties[sequenceId]
  }

  fun deleteHistoryItem(practiceId: String) {
    Logger.logEvent("delete_history_item", mapOf("practiceId" to practiceId))
    // Throws if no item has this practiceId; the item is dropped locally before the server request
    // is sent.
    val item = getHistoryItems().firstOrNull { it.practiceId == practiceId }!!
    historyResponse = historyResponse.copy(items = historyResponse.items - item)
    Network.sendRequest(DeleteHistoryItemRequest(practiceId))
  }

  fun fetchHistory() {
    Network.send(HistoryRequest()) {
      // A null reply leaves the current history untouched.
      it?.let {
        historyResponse = HistoryResponse.fromJson(it)
        HistoryPage.refresh()
        StatsPage.refresh()

        UserPrefs.getString(Key.LinkedPracticeId)?.let { practiceId ->
          val item = getHistoryItems().firstOrNull { it.practiceId == practiceId }

          if (item != null) {
            with(App) {
              popToViewController(StartViewController::class)
              StartViewController.showPage(HistoryPage)
              runAfter(fromSeconds(0.5)) {
                pushViewController(HistoryItemViewController(item))
              }
            }
          } else {
            App.showAlert(message = Strings.linkedPracticeNotFound)
          }
          // Removed whether or not the item was found, so a link is handled only once.
          UserPrefs.remove(Key.LinkedPracticeId)
        }
      }
    }
  }

  fun getFavoriteHistoryItems(): List<HistoryItem> {
    return getHistoryItems()
      .filter { it.isFavorite() }
      .distinctBy { it.sequenceId }
  }

  fun getHistoryItems(): List<HistoryItem> = historyResponse.items

  fun HistoryItem.getSequenceName() =
    getSequenceProperties(this)?.name

  fun HistoryItem.isFavorite() =
    getSequenceProperties(this)?.favorited ?: false

  fun isSequenceFavorite(sequenceId: String): Boolean =
    getPropertiesById(sequenceId)?.favorited ?: false

  fun renameSequence(sequenceId: String, name: String) {
    // An unknown id changes nothing locally, but the request is still sent.
    getPropertiesById(sequenceId)?.name = name
    Network.sendRequest(RenameHistorySequenceRequest(sequenceId, name))
  }

  fun updateSequenceFavorite(
    sequenceId: String,
    favorited: Boolean,
    callback: (Boolean) -> Unit = { _ -> }
  ) {
    getPropertiesById(sequenceId)?.favorited = favorited
    Network.send(UpdateHistorySequenceFavoritedRequest(sequenceId, favorited)) {
      // The callback gets true when any reply arrives and false when the reply is null.
      callback(it != null)
    }
  }
}
