/*
 * A singleton start page that lists offline practices and downloads in progress, and creates,
 * deletes, cancels and plays them through OfflinePractices, redrawing its view afterwards.
 * Creation runs as a chain of callbacks: the new-practice screen, the limit check, a confirm
 * prompt, then a fetch of sequence lengths whose token for the selected length starts the
 * practice. A null fetch response is retried once after resetting the sequence settings. Download
 * progress from two stages is shown as one percentage. Playback builds a fullscreen, non-looping
 * player for the stored file and pushes a playback controller.
 */
package com.evradex.client.controllers.start

import com.evradex.client.CommonUri
import com.evradex.client.MediaSampleManager
import com.evradex.client.OfflinePractices
import com.evradex.client.OfflinePractices.DownloadInProgress
import com.evradex.client.OfflinePractices.OfflinePractice
import com.evradex.client.SequenceSettings
import com.evradex.client.Strings
import com.evradex.client.controllers.playback.PlaybackViewController
import com.evradex.client.createVideoPlayer
import com.evradex.client.manifest
import com.evradex.client.singleton.AlertAction
import com.evradex.client.singleton.App
import com.evradex.client.views.start.OfflinePracticesPageView
import kotlin.math.roundToInt

object OfflinePracticesPage : Page {
  override val view = OfflinePracticesPageView()

  override val title: String
    get() = manifest().offlinePracticesPageTitle

  override fun isEnabled(): Boolean {
    return manifest().isOfflineEnabled
  }

  override fun refresh() {
    view.refresh()
  }

  fun getOfflinePractices(): List<OfflinePractice> {
    return OfflinePractices.getOfflinePractices().toList()
  }

  fun getDownloadsInProgress(): List<DownloadInProgress> {
    return OfflinePractices.getDownloadsInProgress().toList()
  }

  /**
   * alreadyRetried limits the null-response retry to one; a second null ends in an alert followed
   * by the error screen instead of recursing again.
   */
  private fun createOfflinePractice(alreadyRetried: Boolean = false) {
    StartViewController.resetView()
    // Read before the asynchronous fetch starts; on the retry path it is read again after
    // SequenceSettings.reset().
    val sequenceLength = SequenceSettings.selectedLength
    SequenceSettings.fetchSequenceLengths { response ->
      if (response == null) {
        logInfo("null_sequence")
        if (alreadyRetried) {
          logInfo("sequence_retry_failed")
          App.showAlert {
            App.showError {
              StartViewController.updateView()
            }
          }
        } else {
          // Retry once with fresh sequence settings
          logInfo("sequence_retry")
          SequenceSettings.reset()
          createOfflinePractice(alreadyRetried = true)
        }
        return@fetchSequenceLengths
      }
      val errorMessage = response.errorMessage
      if (errorMessage != null) {
        onEvent("sequence_error", mapOf("message" to errorMessage))
        App.showAlert(message = errorMessage) {
          App.showError {
            StartViewController.updateView()
          }
        }
        return@fetchSequenceLengths
      }
      // Takes the token whose key equals the selected length; if no key matches, nothing is
      // created and the user is asked to choose a length.
      val token = response.sequenceTokens.entries.firstOrNull { it.key == sequenceLength }?.value
      if (token == null) {
        logInfo("selected_length_invalid")
        StartViewController.updateView()
        App.showAlert(message = Strings.selectSequenceLength())
        return@fetchSequenceLengths
      }
      // Sequence settings are reset and both the start view and this page are refreshed only
      // inside the creation callback.
      OfflinePractices.createPractice(token) {
        SequenceSettings.reset()
        StartViewController.updateView()
        refresh()
      }
    }
  }

  fun promptCreateOfflinePractice() {
    NewPracticePage.showNewPractice {
      // The confirm prompt appears only if runIfBelowLimit runs this block, so creation can't be
      // offered from here once the limit blocks it.
      OfflinePractices.runIfBelowLimit {
        App.showPrompt(
          message = Strings.createPracticeMessage(),
          cancelAction = AlertAction(text = Strings.notNow()) {},
          confirmAction = AlertAction(text = Strings.confirm()) {
            createOfflinePractice()
          },
        )
      }
    }
  }

  fun deleteOfflinePractice(offlinePractice: OfflinePractice) {
    App.showConfirmation(
      title = Strings.deletePracticeTitle(),
      message = Strings.deletePracticeMessage(),
      cancel = AlertAction(
        text = Strings.cancel(),
      ) {},
      confirm = AlertAction(
        text = Strings.confirm(),
      ) {
        OfflinePractices.deletePractice(offlinePractice)
        // The view is redrawn right after deleting, so the list reflects the removal.
        view.refresh()
      },
    )
  }

  fun cancelOfflineDownload(downloadInProgress: DownloadInProgress) {
    App.showConfirmation(
      title = Strings.cancelDownloadTitle(),
      message = Strings.cancelDownloadMessage(),
      cancel = AlertAction(
        text = Strings.cancel(),
      ) {},
      confirm = AlertAction(
        text = Strings.confirm(),
      ) {
        OfflinePractices.cancelDownload(downloadInProgress)
        view.refresh()
      },
    )
  }

  // Stitching fills the first half of the progress, downloading the second half
  fun getDownloadProgressText(downloadInProgress: DownloadInProgress): String {
    return if (downloadInProgress.stitchProgress < 1.0) {
      // For example, stitchProgress 0.4 shows 20%. Once stitching reaches 1.0, downloadProgress
      // 0.3 shows 15 + 50 = 65%, so both progress values running from 0 to 1 map onto 0 to 100.
      Strings.percentComplete((50 * downloadInProgress.stitchProgress).roundToInt())
    } else {
      Strings.percentComplete((50 * downloadInProgress.downloadProgress).roundToInt() + 50)
    }
  }

  fun playOfflinePractice(offlinePractice: OfflinePractice) {
    NewPracticePage.showNewPractice(startAfterShow = false) {
      // Stops the media sample before the playback player is created and loaded.
      MediaSampleManager.stop()
      val mediaPlayer = createVideoPlayer(loop = false, fullscreen = true)
      // The player loads the stored file path before the controller is pushed with the practice's
      // own sequence and playlist.
      mediaPlayer.load(CommonUri(offlinePractice.filePath))
      App.pushViewController(
        PlaybackViewController(
          sequence = offlinePractice.sequence,
          playlist = offlinePractice.playlist,
          mediaPlayer = mediaPlayer,
          null,
        ),
      )
    }
  }
}
