/*
 * Drives the loading screen between a sequence request and playback. When the view first becomes
 * visible, it sends the generate or practice request. It parses the answer into a sequence and
 * playlist, then asks for a playback URL and builds a video player that loads it. A
 * self-rescheduling progress loop runs alongside: it eases the bar toward staged targets and, once
 * the player reports playing, fills the bar and pushes PlaybackViewController with that same
 * player. The backedOut and navigated flags, checked through isStopped, make every late callback,
 * timer and message update do nothing once the user leaves or navigation has started.
 */
package com.evradex.client.controllers

import com.evradex.Duration
import com.evradex.client.CommonUri
import com.evradex.client.Orientation
import com.evradex.client.Strings
import com.evradex.client.ViewController
import com.evradex.client.api.CancelStitchRequest
import com.evradex.client.api.GenerateRequest
import com.evradex.client.api.GenerateResponse
import com.evradex.client.api.PlaybackUrlResponse
import com.evradex.client.api.Playlist
import com.evradex.client.api.PracticeRequest
import com.evradex.client.api.PracticeResponse
import com.evradex.client.api.Request
import com.evradex.client.api.Sequence
import com.evradex.client.controllers.playback.PlaybackUtil
import com.evradex.client.controllers.playback.PlaybackViewController
import com.evradex.client.controllers.start.StartViewController
import com.evradex.client.createVideoPlayer
import com.evradex.client.manifest
import com.evradex.client.MediaPlayer
import com.evradex.client.singleton.App
import com.evradex.client.singleton.Key
import com.evradex.client.singleton.Logger
import com.evradex.client.singleton.Network
import com.evradex.client.singleton.UserPrefs
import com.evradex.client.views.LoadingView
import com.evradex.fromSeconds

/**
 * View controller that's shown while a sequence is being generated
 */
class LoadingViewController(
    private val sequenceRequest: Request,
) : ViewController(Orientation.LANDSCAPE) {
    /**
     * Only a practice response sets this; it stays zero for generate requests and feeds both the
     * playback URL request and the seek position.
     */
    private var sequenceStartTime: Duration = Duration.ZERO
    private var playbackDuration: Duration = Duration.ZERO
    /**
     * Starts just above zero so the bar shows some fill before any answer arrives.
     */
    private var progress = 0.01
    val numViews: Int

    init {
        // Read before the stored count is bumped below, so the first ever instance sees 0, as it
        // does when nothing is stored.
        numViews = UserPrefs.getInt(Key.LoadingNumViews) ?: 0
    }

    private val loadingView = LoadingView(this)

    init {
        UserPrefs.setInt(Key.LoadingNumViews, numViews + 1)

        // Zero duration sets the starting fill at once instead of animating it.
        view.setLoadedProportion(progress, Duration.ZERO)

        view.setMessage(manifest.loadingMessages.getOrNull(0) ?: "")

        // Rejects any other request type at construction, so the else branch in requestCallback is
        // only a guard.
        if (!(sequenceRequest is GenerateRequest || sequenceRequest is PracticeRequest)) {
            throw IllegalStateException("sequenceRequest must be a GenerateRequest or a PracticeRequest")
        }
    }

    private var sequence: Sequence? = null
    private var playlist: Playlist? = null
    private var playbackUrl: String? = null
    private var mediaPlayer: MediaPlayer? = null

    private var backedOut = false
    private var navigated = false

    private fun isStopped() = backedOut || navigated

    /**
     * Callback for the sequence request. A null response is treated as a failed request: it shows
     * the generic error and backs out when that error is dismissed.
     */
    private fun requestCallback(response: String?) {
        if (isStopped()) {
            return
        }

        if (response == null) {
            App.showError {
                onBackPressed()
            }
            return
        }

        when (sequenceRequest) {
            is GenerateRequest -> {
                val generateResponse = GenerateResponse.fromJson(response)

                val errorMessage = generateResponse.errorMessage
                if (errorMessage != null) {
                    App.showAlert(
                        title = Strings.errorTitle(),
                        message = errorMessage,
                    ) {
                        onBackPressed()
                    }

                    return
                }

                sequence = generateResponse.sequence

                playlist = generateResponse.playlist
            }

            is PracticeRequest -> {
                val practiceResponse = PracticeResponse.fromJson(response)

                sequence = practiceResponse.sequence

                playlist = practiceResponse.playlist

                sequenceStartTime = practiceResponse.sequenceStartTime ?: Duration.ZERO
            }

            else -> {
                throw UnsupportedOperationException("sequenceRequest must be a GenerateRequest or a PracticeRequest")
            }
        }

        // The sequence is assumed present in every successful response from here on, including the
        // deferred callbacks.
        App.trackPage("/play", sequence!!.sequenceId)

        // The playback URL can only be requested once the sequence, optional playlist and start
        // time are known, so this second request is chained inside the first callback.
        val request = PlaybackUtil.playbackUrlRequest(sequence!!, playlist?.playlistId, sequenceStartTime)
        Network.send(request) { playbackUrlResponse ->
            // As with the sequence, an answer that arrives after the user backed out is dropped.
            if (isStopped()) return@send
            if (playbackUrlResponse == null) {
                Logger.logEvent(
                    eventName = "playback_url_failed",
                    params = mapOf("sequenceId" to sequence!!.sequenceId, "playlistId" to playlist?.playlistId)
                )
                App.showError {
                    onBackPressed()
                }
            } else {
                val playbackUrlResponseObject =
                    PlaybackUrlResponse.fromJson(playbackUrlResponse)

                playbackDuration = playbackUrlResponseObject.duration

                playbackUrl = playbackUrlResponseObject.url

                mediaPlayer = createVideoPlayer(
                    loop = false,
                    fullscreen = true,
                ).apply {
                    load(
                        uri = CommonUri(playbackUrl!!),
                        seekTo = maxOf(Duration.ZERO, sequenceStartTime - playbackDuration),
                    )
                }

                Logger.logEvent(
                    "playback_url_fetched",
                    mapOf("sequenceId" to sequence!!.sequenceId, "playlistId" to playlist?.playlistId)
                )
            }
        }

        Logger.logEvent("sequence_fetched", mapOf("sequenceId" to sequence!!.sequenceId))
    }

    /**
     * Polls on the animation interval until the player is playing or the screen is stopped, then
     * hands off.
     */
    private fun updateLoadingProgress() {
        // We sometimes get here with backedOut true because updateLoadingProgress is called on a timer
        if (isStopped()) {
            return
        }

        if (mediaPlayer?.isPlaying == true) {
            view.setLoadedProportion(1.0, progressAnimationDuration)

            Logger.logEvent("sequence_loaded", mapOf("sequenceId" to sequence!!.sequenceId))

            // Waits for the fill-to-full animation to finish before pushing the playback screen.
            App.runAfter(progressAnimationDuration) {
                if (!backedOut) {
                    // Set before pushing so a later back press, pending message timer or loop tick
                    // sees the screen as stopped and the player is not stopped here after handoff.
                    navigated = true

                    App.pushViewController(
                        PlaybackViewController(
                            sequence!!,
                            playlist,
                            playbackUrl!!,
                            sequenceStartTime,
                            playbackDuration,
                            mediaPlayer = mediaPlayer!!
                        )
                    )
                }
            }
        } else {
            // Targets rise as each stage completes, so the bar never reaches full before playback
            // starts.
            val targetProportion = when {
                sequence == null -> 0.7
                mediaPlayer == null -> 0.9
                else -> 0.95
            }

            // Moves a tenth of the remaining gap each tick: from 0.01 toward 0.7 the next value is
            // 0.01 + 0.069 = 0.079, approaching but never reaching the target.
            progress += (targetProportion - progress) * 0.1

            view.setLoadedProportion(progress, progressAnimationDuration)

            App.runAfter(progressAnimationDuration) {
                updateLoadingProgress()
            }
        }
    }

    /**
     * Runs at most once. Setting backedOut first makes all pending callbacks drop their work.
     */
    override fun onBackPressed() {
        if (isStopped()) {
            return
        }

        backedOut = true
        mediaPlayer?.stop()

        Logger.logEvent("backed_out_of_loading_screen")

        // A cancel is only sent when a playback URL was already received.
        playbackUrl?.let { url ->
            Network.send(request = CancelStitchRequest(url = url))
        }

        App.popToViewController(StartViewController::class)
    }

    override val view: LoadingView
        get() = loadingView

    override fun onCloseClicked() {
        onBackPressed()
    }

    private var hasBecomeVisible = false

    /**
     * Throws if a sequence has already arrived. Only the first visibility schedules messages,
     * starts the progress loop and sends the request.
     */
    override fun onViewBecameVisible() {
        if (sequence != null) {
            throw IllegalStateException("Already got sequenceResponse, not reposting request")
        }

        if (hasBecomeVisible) {
            return
        }
        hasBecomeVisible = true

        // Message 0 is already shown by init. manifest.loadingMessageStartTimes must have an entry for every
        // later index.
        for (i in manifest.loadingMessages.indices.drop(1)) {
            val message = manifest.loadingMessages[i]

            // Each delay is measured from this moment, not from the previous message.
            App.runAfter(manifest.loadingMessageStartTimes[i]) {
                if (!isStopped()) {
                    view.setMessage(message)
                }
            }
        }

        updateLoadingProgress()

        Network.send(sequenceRequest, ::requestCallback)
    }

    companion object {
        /**
         * Used both as the bar animation length and as the polling interval of the progress loop.
         */
        private val progressAnimationDuration = fromSeconds(0.5)
    }
}
