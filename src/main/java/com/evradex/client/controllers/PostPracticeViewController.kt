/*
 * Drives the screen shown after a practice session, built from the playback controller whose
 * sequence and songs controller it reads. When the view becomes visible, it subscribes to song
 * updates, installs a prompt that resumes or pauses playback, and may request a review. Other
 * methods push playlist, pose list and feedback screens, or open the sequence. Saving marks the
 * sequence as a favorite and then switches the start screen to history. Back closes playback, and
 * the close action goes to purchase.
 */
package com.evradex.client.controllers

import com.evradex.client.Strings
import com.evradex.client.ViewController
import com.evradex.client.api.AppType
import com.evradex.client.api.FeedbackType
import com.evradex.client.controllers.playback.PlaybackViewController
import com.evradex.client.controllers.start.HistoryPage
import com.evradex.client.controllers.start.StartViewController
import com.evradex.client.manifest
import com.evradex.client.singleton.App
import com.evradex.client.singleton.HistoryUtil
import com.evradex.client.singleton.Logger
import com.evradex.client.views.PostPracticeView

class PostPracticeViewController(
    private val playbackViewController: PlaybackViewController,
    private val requestReview: Boolean,
) : ViewController() {
    private val songs = playbackViewController.songsController
    private val sequenceId = playbackViewController.sequence.sequenceId

    val songAttribution = playbackViewController.sequence.songAttribution

    /**
     * Uses the same named-item test as PoseListViewController, so the pose list is offered only
     * when it would have at least one row.
     */
    val hasPoseList = manifest.showPosesOnTimeline && playbackViewController.sequence.poseListItems.any { it.name != null }

    override val view = PostPracticeView(this)

    private fun updateSongAttribution() {
        view.setMessage(songs.nowPlayingText)
    }

    override fun onBackPressed() {
        playbackViewController.close()
    }

    override fun onCloseClicked() {
        App.goToPurchase()
    }

    override fun onViewBecameVisible() {
        // Keeps the message in step with the now-playing text while songs change.
        songs.setOnSongUpdated(::updateSongAttribution)

        updateSongAttribution()
        App.showPrompt(
            onContinue = {
                playbackViewController.resumePlayback()
                true
            },
            onEnter = {
                playbackViewController.pausePlayback()
                true
            },
            null,
            null,
            null,
        )

        if (requestReview) {
            App.requestReview()
        }
    }

    fun openFeedbackMessage() {
        // Throws if the manifest has no practice feedback message.
        App.pushViewController(
            MessageViewController(
                message = manifest.practiceFeedbackMessage!!,
                feedbackType = FeedbackType.PRACTICE_FEEDBACK,
                sequenceId = sequenceId,
                sequenceTime = playbackViewController.getPracticeDuration(),
            ),
        )
    }

    fun getPoseListTitle(): String =
        when (App.appType()) {
            AppType.MEDITATION, AppType.BREATHING -> ""
            AppType.SEVEN, AppType.HIIT, AppType.BARRE, AppType.PILATES, AppType.RUNNING -> Strings.workouts()
            AppType.ORIGINAL, AppType.INTRO, AppType.PRENATAL -> Strings.poses()
        }

    /**
     * Hidden once the sequence is already a favorite.
     */
    fun shouldShowHistory() = manifest.supportsSequenceHistory() && !HistoryUtil.isSequenceFavorite(sequenceId)

    fun hasSongs() = songs.playedSongsSnapshot.isNotEmpty()

    fun dismiss() {
        App.requestNotificationsAuthorization()
    }

    fun showPlaylist() {
        App.pushViewController(PlaylistViewController(songs.playedSongsSnapshot))
    }

    fun showPoseList() {
        App.pushViewController(PoseListViewController(title = getPoseListTitle(), unfilteredItems = playbackViewController.sequence.poseListItems))
    }

    fun saveClicked() {
        // The overlay stays up until the favorite update calls back. The table is reloaded and the
        // overlay hidden on both outcomes.
        view.showOverlay()

        Logger.logEvent(
            "save_practice",
            mapOf(
                "sequenceId" to sequenceId,
                "from" to "post practice",
            ),
        )

        HistoryUtil.updateSequenceFavorite(sequenceId, true) { success ->
            view.reloadTable()
            view.hideOverlay()
            if (success) {
                App.showAlert(
                    message = Strings.saved(),
                )
                // On success, the start screen is switched to its history page, where the saved
                // sequence is listed.
                StartViewController.showPage(HistoryPage)
            } else {
                App.showError()
            }
        }
    }

    fun openSequence() {
        App.openSequence(sequenceId)
    }
}
