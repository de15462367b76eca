/*
 * Connects the shared app logic to Android: it forwards navigation calls to the hosting activity,
 * sends store purchases to the server one at a time, and mirrors playback into a media session and
 * a foreground notification service. setupPlaybackControls creates the session and starts
 * PlaybackSessionService, which stores itself in playbackService so that updatePlaybackState can
 * refresh its notification. stopPlaybackSession releases the session and stops that service.
 * Notification buttons send intents to MediaActionService, which turns the mediaActionKey extra
 * into playback commands. The active flag, set by enterApp and cleared by leaveApp, decides
 * whether those intents control playback or relaunch the app.
 */
package com.evradex.client.singleton

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import androidx.core.content.ContextCompat
import androidx.media.session.MediaButtonReceiver
import com.evradex.Duration
import com.evradex.client.SequenceSettings
import com.evradex.client.Strings
import com.evradex.client.ViewController
import com.evradex.client.api.AppType
import com.evradex.client.api.GenerateRequest
import com.evradex.client.api.PracticeRequest
import com.evradex.client.api.RecordPurchaseRequest
import com.evradex.client.api.Request
import com.evradex.client.icon
import com.evradex.client.theme
import com.evradex.client.controllers.LoadingViewController
import com.evradex.client.controllers.PurchaseViewController
import com.evradex.client.controllers.SignInViewControllerHelper
import com.evradex.client.controllers.playback.PlaybackViewController
import com.evradex.client.controllers.start.MenuPage
import com.evradex.client.resources.Images
import com.facebook.login.LoginManager
import com.google.android.play.core.review.ReviewManagerFactory
import org.json.JSONObject

object AppHelper : AppHelperInterface {
    /**
     * Assigned only in enterApp, so reading appType before enterApp throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var internalAppType: AppType

    /**
     * Read by the nested services, which run outside normal UI flow. It tells them whether appType
     * is set and whether a playback screen can be driven.
     */
    private var active: Boolean = false

    /**
     * Set by PlaybackSessionService.onCreate and cleared in its onDestroy. While it is null,
     * updatePlaybackState updates only the session and leaves the notification alone.
     */
    private var playbackService: PlaybackSessionService? = null

    /**
     * Created lazily by setupPlaybackControls, then released and nulled by stopPlaybackSession.
     * MediaButtonService passes button intents to whatever this holds, even null.
     */
    private var mediaSession: MediaSessionCompat? = null
    /**
     * Extra key that carries a MediaAction name from the notification's PendingIntents to
     * MediaActionService.
     */
    private val mediaActionKey = "MEDIA_ACTION"
    val platform: Platform
        get() = Platform.ANDROID

    val appType: AppType
        get() = internalAppType

    val isInForeground: Boolean get() = activity.isInForeground

    /**
     * Constants travel as their name strings and are parsed back with valueOf, so renaming one
     * changes the intent payload.
     */
    private enum class MediaAction {
        BACKWARD, PAUSE, PLAY, FORWARD
    }

    override fun goToPurchase(onPop: () -> Unit) {
        pushViewController(PurchaseViewController(onPop = onPop))
    }

    /**
     * Each field is read with as? String, so a missing or non-string key becomes null instead of
     * throwing. Malformed JSON still throws JSONException from the constructor. The callback
     * receives the network result.
     */
    fun recordPurchase(purchaseData: String, callback: (String?) -> Unit) {
        val purchaseJson = JSONObject(purchaseData)
        val request = RecordPurchaseRequest(
            token = purchaseJson["purchaseToken"] as? String,
            productId = purchaseJson["productId"] as? String,
            transactionId = purchaseJson["orderId"] as? String,
            trial = false
        )
        Network.send(request, callback)
    }

    /**
     * Records purchases strictly one after another: each callback starts the next index, and after
     * the last one the alert closes the menu. For three purchases the order is 0, 1, 2, then the
     * alert. from must be a valid index, since purchases[from] throws otherwise. Each result
     * string is ignored.
     */
    private fun recordPurchasesFrom(purchases: List<String>, from: Int) {
        recordPurchase(purchases[from]) {
            if (from + 1 < purchases.size) {
                recordPurchasesFrom(purchases, from + 1)
            } else {
                App.showAlert { MenuPage.closeMenu() }
            }
        }
    }

    val isReviewSupported: Boolean get() = false

    /**
     * The review info is fetched asynchronously. The flow launches only when that task succeeds;
     * on failure nothing is shown.
     */
    fun requestReview() {
        val manager = ReviewManagerFactory.create(activity)
        val request = manager.requestReviewFlow()
        request.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                val reviewInfo = task.result
                manager.launchReviewFlow(activity, reviewInfo)
            }
        }
    }

    val isPurchaseSupported: Boolean get() = false

    /**
     * Shows loading first, then collects purchases on a background thread. Every outcome (none
     * found, recorded, or an exception) ends in an alert that closes the menu.
     */
    fun restorePurchases() {
        MenuPage.showLoading()

        runOnBackgroundThread {
            try {
                // "subs" and "inapp" are the Play Billing product types, so subscriptions and
                // one-time purchases are merged into one list.
                val result = listOf("subs", "inapp").flatMap { type ->
                    activity.getPurchases(type)
                }

                if (result.isEmpty()) {
                    App.showAlert(Strings.noPurchasesTitle(), Strings.noPurchasesMessage()) { MenuPage.closeMenu() }
                } else {
                    Logger.logEvent("restored_purchases")
                    recordPurchasesFrom(result, 0)
                }
            } catch (e: Exception) {
                Logger.logError("Error getting past purchases: ${e.message}")
                App.showAlert("An Error Occurred", e.message) { MenuPage.closeMenu() }
            }
        }
    }

    /**
     * When paused, the speed is 0 so the session does not advance the position on its own. When
     * playing, speed 1 counts forward from elapsedTime, given in milliseconds.
     */
    fun updatePlaybackState(playing: Boolean, elapsedTime: Duration, playbackDuration: Duration) {
        val playbackState = if (playing) PlaybackStateCompat.STATE_PLAYING else PlaybackStateCompat.STATE_PAUSED
        val playbackSpeed = if (playing) 1f else 0f

        val stateBuilder = PlaybackStateCompat.Builder().setState(playbackState, elapsedTime.toMillis(), playbackSpeed)
            .setActions(
                PlaybackStateCompat.ACTION_PLAY or
                    PlaybackStateCompat.ACTION_PAUSE or
                    PlaybackStateCompat.ACTION_STOP
            )

        val state = stateBuilder.build()
        mediaSession?.setPlaybackState(state)
        // The rebuilt notification picks play or pause from PlaybackViewController.isPlaying, not
        // from the playing argument.
        playbackService?.updateNotification()
    }

    /**
     * The first call creates and activates the session and starts the foreground service. Later
     * calls only replace the callback. onSeek and onSkip are accepted but not attached, and the
     * Boolean results of onPause and onPlay are discarded.
     */
    fun setupPlaybackControls(
        onPause: (() -> Boolean)?,
        onPlay: (() -> Boolean)?,
        onSeek: ((Double) -> Unit)?,
        onStop: (() -> Unit)?,
        onSkip: (() -> Unit)?
    ) {
        // Guard so repeated calls do not create a second session or start the service again.
        if (mediaSession == null) {
            mediaSession = MediaSessionCompat(
                activity,
                "mediaSession",
                ComponentName(activity, MediaButtonReceiver::class.java),
                null
            )
            mediaSession?.isActive = true
            ContextCompat.startForegroundService(
                activity,
                Intent(activity, PlaybackSessionService::class.java)
            )
        }

        mediaSession?.setCallback(
            object : MediaSessionCompat.Callback() {
                override fun onPlay() {
                    onPlay?.invoke()
                }

                override fun onPause() {
                    onPause?.invoke()
                }

                override fun onStop() {
                    onStop?.invoke()
                }

                override fun z() {
                    onStop?.invoke()
                }
            }
        )
    }

    /**
     * With no session, only the service stop runs. Nulling the field makes the next
     * setupPlaybackControls build a fresh session, and the service's onDestroy cancels the
     * notification.
     */
    fun stopPlaybackSession() {
        mediaSession?.apply {
            isActive = false
            release()
        }
        mediaSession = null
        activity.stopService(Intent(activity, PlaybackSessionService::class.java))
    }

    // region ViewControllers

    fun pushViewController(vc: ViewController) {
        activity.pushViewController(vc)
    }

    fun popViewController() {
        activity.popViewController()
    }

    override fun unwindToViewController(name: String, callback: () -> Unit) {
        activity.unwindTo(name, callback)
    }

    override fun popViewController(callback: () -> Unit) {
        activity.popViewController(callback)
    }

    val hasViewControllers: Boolean get() = activity.hasViewControllers()

    fun getViewController(name: String): ViewController? {
        return activity.getViewController(name)
    }

    // endregion

    fun openFirstUrl(urls: List<String>) {
        for (url in urls) {
            try {
                openUrl(url)
                return
            } catch (e: ActivityNotFoundException) {
                // If we don't have one of these apps, continue to the next.
                continue
            }
        }
    }

    /**
     * Throws ActivityNotFoundException when no app handles the URI, and openFirstUrl relies on
     * that to move to the next candidate.
     */
    fun openUrl(url: String) {
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    fun shareUrl(url: String) {
        val sendIntent = Intent().apply {
            action = Intent.ACTION_SEND
            putExtra(Intent.EXTRA_TEXT, url)
            type = "text/plain"
        }
        activity.startActivity(Intent.createChooser(sendIntent, Strings.shareTitle()))
    }

    /**
     * The delay is in milliseconds on mainHandler. With ifActive, the block is first wrapped by
     * runIfActive.
     */
    override fun runAfter(duration: Duration, ifActive: Boolean, block: () -> Unit) {
        mainHandler.postDelayed(if (ifActive) runIfActive(block) else block, duration.toMillis())
    }

    fun enterApp() {
        // valueOf throws IllegalArgumentException if buildName matches no AppType constant. This
        // must run before anything reads appType.
        internalAppType = AppType.valueOf(activity.buildName)
        active = true
    }

    fun leaveApp() {
        active = false
    }

    /**
     * Logs out of Facebook first. An IllegalStateException from the second sign-out is swallowed
     * so the call still completes.
     */
    fun signOut() {
        LoginManager.getInstance().logOut()
        try {
            SignInViewControllerHelper.signInClient.signOut()
        } catch (ignored: IllegalStateException) {
        }
    }

    private fun presentLoading(request: Request) {
        pushViewController(LoadingViewController(request))
    }

    /**
     * Pushes a LoadingViewController that holds the request, as generateSequence does.
     */
    fun startPractice(sequenceId: String, playlistTypeId: Int?, visualTypeId: Int) {
        presentLoading(PracticeRequest(sequenceId, playlistTypeId, visualTypeId))
    }

    fun generateSequence() {
        presentLoading(GenerateRequest(SequenceSettings.getRequestParams()))
    }

    /**
     * Calls back at once, with no permission prompt.
     */
    override fun requestNotificationsAuthorization(callback: () -> Unit) {
        callback()
    }

    fun checkUrlHash(url: String, hash: String) {
    }

    fun onAppBackground() {
    }

    fun onAppForeground() {
    }

    /**
     * finishAffinity closes this task's activities, then the process exits with status 0.
     */
    fun exitProcess() {
        activity.finishAffinity()
        kotlin.system.exitProcess(0)
    }

    fun setKeepScreenOn(keepOn: Boolean) {
        if (keepOn) {
            activity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        } else {
            activity.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }

    /**
     * Acts only when a view has focus. Flag 0 passes no extra hide options.
     */
    fun hideKeyboard() {
        if (activity.currentFocus != null) {
            val inputMethodManager =
                activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(activity.currentFocus?.windowToken, 0)
        }
    }

    /**
     * Handles taps on notification buttons. When active, it parses the extra and calls the
     * PlaybackViewController if one exists; otherwise the action is dropped. An unknown name makes
     * valueOf throw. When not active, it starts the package's launch intent.
     */
    class MediaActionService : Service() {
        override fun onBind(intent: Intent?): Nothing? = null

        override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
            if (AppHelper.active) {
                val mediaExtra = intent?.extras?.get(AppHelper.mediaActionKey) as? String
                val action = mediaExtra?.let { MediaAction.valueOf(it) }
                when (action) {
                    MediaAction.BACKWARD -> App.getViewController(PlaybackViewController::class)?.skipBackward()
                    MediaAction.FORWARD -> App.getViewController(PlaybackViewController::class)?.skipForward()
                    MediaAction.PAUSE -> App.getViewController(PlaybackViewController::class)?.pause()
                    MediaAction.PLAY -> App.getViewController(PlaybackViewController::class)?.play()
                    null -> {} // no-op
                }
                // Clears the action so the same intent object does not repeat it.
                intent?.removeExtra(AppHelper.mediaActionKey)
            } else {
                // Launch the app.
                packageManager?.getLaunchIntentForPackage(packageName)?.let {
                    startActivity(it)
                }
            }

            return super.onStartCommand(intent, flags, startId)
        }
    }

    /**
     * Foreground service that owns the playback notification. It is started by
     * setupPlaybackControls and stopped by stopPlaybackSession.
     */
    class PlaybackSessionService : Service() {
        companion object {
            private const val NOTIFICATION_ID = 1082
            private const val CHANNEL_ID = "downdog_playback"
        }

        private fun getNotificationManager() =
            getSystemService(NOTIFICATION_SERVICE) as NotificationManager

        override fun onBind(intent: Intent?): Nothing? {
            return null
        }

        /**
         * The intents differ only in their extras, which PendingIntent matching ignores, so each
         * action needs its own requestCode. The codes are 1 backward, 2 pause (ACTION_PAUSE), 4
         * play (ACTION_PLAY) and 3 forward.
         */
        private fun createActionIntent(requestCode: Int, action: MediaAction?): PendingIntent {
            return PendingIntent.getService(
                applicationContext,
                requestCode,
                Intent(applicationContext, MediaActionService::class.java).apply {
                    action?.let { mediaAction ->
                        putExtra(AppHelper.mediaActionKey, mediaAction.name)
                    }
                },
                0
            )
        }

        private fun buildNotification(): Notification {
            val builder = androidx.core.app.NotificationCompat.Builder(applicationContext, CHANNEL_ID).apply {
                setContentTitle("Down Dog")
                // appType is set only by enterApp, so the icon and color are applied only while
                // active.
                if (AppHelper.active) {
                    setSmallIcon(AppHelper.appType.icon().resourceId)
                    setColor(AppHelper.appType.theme.button)
                }
                // Tapping the notification opens the package launch intent, or
                // activity.getMainIntent() when the package manager returns none.
                setContentIntent(
                    PendingIntent.getActivity(
                        applicationContext,
                        0,
                        packageManager?.getLaunchIntentForPackage(packageName)
                            ?: activity.getMainIntent(),
                        PendingIntent.FLAG_UPDATE_CURRENT
                    )
                )

                setVisibility(Notification.VISIBILITY_PUBLIC)
                // Media style showing the three actions in the compact view
                setStyle(
                    androidx.media.app.NotificationCompat.MediaStyle().apply { setShowActionsInCompactView(0, 1, 2) }
                )

                addAction(
                    Images.backward().resourceId,
                    "backward",
                    createActionIntent(1, MediaAction.BACKWARD)
                )

                // Shows pause while the playback screen reports playing, and play otherwise,
                // including when no such screen exists.
                if (App.getViewController(PlaybackViewController::class)?.isPlaying == true) {
                    addAction(
                        Images.pause().resourceId,
                        "pause",
                        createActionIntent(PlaybackStateCompat.ACTION_PAUSE.toInt(), MediaAction.PAUSE)
                    )
                } else {
                    addAction(
                        Images.play().resourceId,
                        "play",
                        createActionIntent(PlaybackStateCompat.ACTION_PLAY.toInt(), MediaAction.PLAY)
                    )
                }

                addAction(
                    Images.forward().resourceId,
                    "forward",
                    createActionIntent(3, MediaAction.FORWARD)
                )
            }

            return builder.build()
        }

        /**
         * Reusing NOTIFICATION_ID replaces the foreground notification in place instead of adding
         * another.
         */
        fun updateNotification() {
            getNotificationManager().notify(NOTIFICATION_ID, buildNotification())
        }

        private fun createNotificationChannel() {
            // Notification channels exist only from API 26. On older versions CHANNEL_ID is passed
            // to the builder but has no effect.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val channel = NotificationChannel(
                    CHANNEL_ID,
                    Strings.notificationChannelName(),
                    NotificationManager.IMPORTANCE_LOW
                )
                getNotificationManager().createNotificationChannel(channel)
            }
        }

        /**
         * Clears the reference so updatePlaybackState stops reaching a destroyed service.
         */
        override fun onDestroy() {
            AppHelper.playbackService = null
            getNotificationManager().cancel(NOTIFICATION_ID)
        }

        /**
         * Registers the instance, then creates the channel, which must exist before
         * startForeground posts on API 26 and above.
         */
        override fun onCreate() {
            AppHelper.playbackService = this

            createNotificationChannel()
            startForeground(NOTIFICATION_ID, buildNotification())
        }
    }

    /**
     * Passes media button intents to the current session. Its callback from setupPlaybackControls
     * runs the matching handler.
     */
    class MediaButtonService : Service() {
        override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
            MediaButtonReceiver.handleIntent(AppHelper.mediaSession, intent)
            return super.onStartCommand(intent, flags, startId)
        }

        override fun onBind(intent: Intent?): Nothing? = null
    }
}
