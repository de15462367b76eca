/*
 * Each action goes through App for navigation and through HistoryUtil for the stored name,
 * favorite flag and deletion. After any change, both this view and HistoryPage are refreshed so
 * the detail screen and the list agree. Title is read from HistoryUtil on every access, so a
 * refresh picks up a rename.
 */
package com.evradex.client.controllers

import com.evradex.client.Strings
import com.evradex.client.ViewController
import com.evradex.client.api.AppType
import com.evradex.client.api.HistoryItem
import com.evradex.client.api.SettingSelectorType
import com.evradex.client.controllers.start.HistoryPage
import com.evradex.client.imageFor
import com.evradex.client.manifest
import com.evradex.client.resources.Image
import com.evradex.client.resources.Images
import com.evradex.client.singleton.AlertAction
import com.evradex.client.singleton.App
import com.evradex.client.singleton.HistoryUtil
import com.evradex.client.singleton.Logger
import com.evradex.client.views.HistoryItemView

/** One practice from the history: start it again, favorite, rename, its songs and poses, share or remove it. */
class HistoryItemViewController(val item: HistoryItem) : ViewController() {
    override val view = HistoryItemView(this)

    /** The name the user gave the sequence, else the practice's own text. */
    val title: String
        get() = with(HistoryUtil) { item.getSequenceName() } ?: item.primaryText

    val subtitle: String
        get() = item.date

    /**
     * The first deep link in the manifest whose appType matches the item's; null when there is
     * none.
     */
    private val otherAppLink
        get() = manifest.historyDeepLinks.firstOrNull { it.appType == item.appType }?.link

    /**
     * Offered only for a practice from an app type other than this one, and only when the manifest
     * has a link for it.
     */
    val canOpenInOtherApp: Boolean
        get() = item.appType != App.appType() && otherAppLink != null

    /**
     * False on an empty pose list, or when none of the poses has a name.
     */
    val showPoseList: Boolean
        get() = manifest.showPosesOnTimeline && item.poseListItems.any { it.name != null }

    val poseListTitle: String
        get() = when (item.appType) {
            // Meditation gets an empty title.
            AppType.MEDITATION -> ""
            AppType.SEVEN, AppType.HIIT, AppType.BARRE -> Strings.workouts()
            else -> Strings.poses()
        }

    fun onStartPracticeClicked() {
        Logger.logEvent("history_start_practice", mapOf("sequenceId" to item.sequenceId))
        App.openSequence(item.sequenceId)
    }

    fun openInOtherAppClicked() {
        otherAppLink?.let { App.openUrl(it.url) }
    }

    fun addToFavoritesClicked() = setFavorite(true)

    fun removeFromFavoritesClicked() = setFavorite(false)

    /**
     * Favorites are keyed by the sequence id, so the change applies to the sequence rather than to
     * this single practice.
     */
    private fun setFavorite(favorited: Boolean) {
        HistoryUtil.updateSequenceFavorite(item.sequenceId, favorited)
        view.refresh()
        HistoryPage.refresh()
    }

    fun editNameClicked() {
        App.pushViewController(
            TextInputViewController(Strings.editName, Strings.editName, title) { name ->
                App.popViewController()
                // The input screen is popped first, and the title getter reads the new name on the
                // refresh that follows.
                HistoryUtil.renameSequence(item.sequenceId, name)
                view.refresh()
                HistoryPage.refresh()
            },
        )
    }

    fun playlistClicked() {
        App.pushViewController(PlaylistViewController(item.songs))
    }

    fun poseListClicked() {
        App.pushViewController(PoseListViewController(poseListTitle, item.poseListItems))
    }

    fun shareClicked() {
        Logger.logEvent("share_clicked", mapOf("url" to manifest.shareUrl!!))
        App.shareUrl(manifest.shareUrl!!)
    }

    fun removeFromHistoryClicked() {
        App.showConfirmation(
            title = Strings.removeFromHistory,
            message = title,
            cancel = AlertAction(Strings.cancel()),
            confirm = AlertAction(Strings.confirm()) {
                // Deletion uses the practice's id, while favorite and rename use the sequence's
                // id.
                HistoryUtil.deleteHistoryItem(item.practiceId)
                HistoryPage.refresh()
                // The item no longer exists once it is deleted, so this screen closes after the
                // list has refreshed.
                onBackPressed()
            },
        )
    }

    /**
     * Type is not used; when imageFor has no image for the setting, progressIcon is returned.
     */
    companion object {
        /** The icon of a setting in a history item's summary. */
        fun image(type: AppType?, setting: SettingSelectorType): Image = imageFor(setting) ?: Images.progressIcon
    }
}
