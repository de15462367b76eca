/*
 * Hosts the whole app in one Android activity that keeps a stack of view controllers, each drawn
 * as a view inside a shared frame layout held by the application object. Pushing adds a controller
 * and fades its view in. Popping or unwinding drops every controller above a target index and
 * fades their views out. Both block touches until the animation ends and reapply orientation and
 * fullscreen flags for the new top controller. The activity also binds the Play billing service
 * for price and purchase queries, handles deferred app links and Branch referral parameters, and
 * fetches the manifest on creation to pick the first screen.
 */
package com.evradex

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.ActivityInfo
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import android.widget.ProgressBar

import com.android.vending.billing.IInAppBillingService
import com.evradex.barre.R
import com.evradex.client.Orientation
import com.evradex.client.TopLevelView
import com.evradex.client.ViewController
import com.evradex.client.manifest
import com.evradex.client.controllers.AlertViewController
import com.evradex.client.controllers.MessageViewController
import com.evradex.client.controllers.PurchaseViewController
import com.evradex.client.controllers.SignInViewController
import com.evradex.client.controllers.YearlyMonthlyPricePair
import com.evradex.client.controllers.start.StartViewController
import com.evradex.client.layout.LayoutView
import com.evradex.client.layout._FrameLayout
import com.evradex.client.layout._RelativeLayout
import com.evradex.client.layout.addBackgroundImage
import com.evradex.client.layout.centerInParent
import com.evradex.client.layout.applyLayout
import com.evradex.client.resources.Image
import com.evradex.client.resources.Images
import com.evradex.client.resources.MobileImages
import com.evradex.client.singleton.AbstractActivity
import com.evradex.client.singleton.App
import com.evradex.client.singleton.AppHelper
import com.evradex.client.singleton.CastHelper
import com.evradex.client.singleton.HistoryUtil
import com.evradex.client.singleton.Key
import com.evradex.client.singleton.Logger
import com.evradex.client.singleton.Network
import com.evradex.client.singleton.Trackers
import com.evradex.client.singleton.UserPrefs
import com.evradex.client.singleton.UserPrefsHelper
import com.evradex.client.singleton.activity
import com.evradex.client.singleton.runOnMainThread
import com.evradex.client.singleton.setActivity
import com.evradex.client.widget.BaseAnimation
import com.evradex.client.widget.removeFromParent
import com.facebook.appevents.AppEventsLogger
import com.facebook.applinks.AppLinkData
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import io.branch.referral.Branch
import io.branch.referral.BranchError

import java.math.RoundingMode
import java.text.NumberFormat
import java.util.Currency

import kotlin.math.max

import org.jetbrains.anko.internals.AnkoInternals
import org.json.JSONObject

/**
 * Lifecycle callbacks keep the controller stack in step with the activity: creation builds the
 * layout and pushes the first screen, pause and resume notify every controller, and destruction
 * detaches the shared layout and unbinds billing.
 */
@Suppress("unused")
class AppActivity : AbstractActivity() {
    companion object {
        private fun images(): List<Image> {
            return listOf(
                Images.startBackground1(),
                Images.startBackground2(),
                Images.startBackground3(),
                Images.startBackground4(),
                Images.startBackground5(),
                Images.startBackground6(),
                Images.startBackground7(),
                Images.startBackground8()
            )
        }

        // Rotates through the start backgrounds by the number of start screen views
        val startImage: Image
            get() {
                // A missing count is treated as zero, so the first view shows the first
                // background; with eight images, a count of 10 gives index 2, the third
                // background.
                val num = UserPrefs.getInt(Key.StartNumViews) ?: 0
                val images = images()
                return images[num % images.size]
            }

        /**
         * With null link data nothing is logged or set; otherwise only the target URI's campaign
         * and channel query parameters reach the referrer.
         */
        private fun handleAppLink(appLinkData: AppLinkData?) {
            if (appLinkData != null) {
                Logger.log("appLink ref " + appLinkData.ref)
                Logger.log("appLink refData " + appLinkData.refererData)
                Logger.log("appLink argBundle " + appLinkData.argumentBundle)
                Logger.log("appLink target " + appLinkData.targetUri)
            }

            appLinkData?.targetUri?.let { targetUri ->
                Network.setReferrer(targetUri.getQueryParameter("campaign"), targetUri.getQueryParameter("channel"))
            }
        }

        private fun handleBranchLink(
            referringParams: JSONObject?,
            error: BranchError?
        ) {
            // An error is only logged, and any parameters that still arrive are processed as
            // usual.
            if (error != null) {
                Logger.log("Branch initialization error: ${error.message}")
            }
            if (referringParams == null) return
            // optString yields an empty string for a missing key, so an absent campaign or channel
            // is passed as an empty string rather than null.
            Network.setReferrer(
                campaign = referringParams.optString("~campaign"),
                channel = referringParams.optString("~channel")
            )

            // Empty ids are dropped by takeIf, so a link without its id does nothing beyond
            // setting the referrer.
            when (referringParams.optString("action")) {
                "share" -> {
                    referringParams.optString("sequenceId").takeIf { it.isNotEmpty() }?.let { sequenceId -> App.showSharedSequence(sequenceId) }
                }
                "history" -> {
                    referringParams.optString("practiceId").takeIf { it.isNotEmpty() }?.let { practiceId ->
                        UserPrefs.setString(Key.LinkedPracticeId, practiceId)
                        // History is fetched right away only when the start screen is already on
                        // the stack; otherwise only the stored practice id is set.
                        if (App.getViewController(StartViewController::class) != null) {
                            HistoryUtil.fetchHistory()
                        }
                    }
                }
                else -> {}
            }
        }
    }

    init {
        // Registered at construction, before onCreate, so activity resolves to this instance
        // during creation.
        setActivity(this)
    }

    override val isAmazonBuild: Boolean
        get() = false

    /**
     * Each of these is read through the application on every access, so the controller stack and
     * layout belong to the application object, not to this activity instance.
     */
    private val app get() = application as AppApplication
    private val appViewControllers get() = app.viewControllers
    private val appLayout get() = app.appLayout

    override fun isAlive(): Boolean {
        return !this.isFinishing && !this.isDestroyed
    }

    /**
     * Cleared on the first resume so that only later resumes refetch the manifest, since onCreate
     * already fetches it.
     */
    private var firstResume = true

    /**
     * Null until the service connects and again after a disconnect; getPrices, getPurchases and
     * getPurchaseIntent dereference it with !!.
     */
    private var billingService: IInAppBillingService? = null
    private val serviceConnection = object : ServiceConnection {
        override fun onServiceDisconnected(name: ComponentName) {
            billingService = null
        }

        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            billingService = IInAppBillingService.Stub.asInterface(service)
        }
    }

    override val googleClientId: String
        get() = getString(R.string.default_web_client_id)

    override val images: MobileImages
        get() = AndroidImages

    override val buildName: String
        get() = "BARRE"

    override val version: String
        get() = "5.7.4"

    override val initialCacheVersion: Int
        get() = 265

    override fun getPrices(
        productId: String,
        onSuccess: (YearlyMonthlyPricePair) -> Unit,
        onError: (Exception) -> Unit) {
        // Any failure, including a null billing service or a missing JSON field, reaches onError,
        // but an absent or empty details list returns without calling either callback.
        try {
            val skuDetails = billingService!!.getSkuDetails(
                3, activity.packageName, "subs",
                Bundle().also { it.putStringArrayList("ITEM_ID_LIST", arrayListOf(productId)) }
            )

            val responseList = skuDetails.getStringArrayList("DETAILS_LIST") ?: return
            val product = responseList.firstOrNull()?.let { JSONObject(it) } ?: return

            val price = product.getString("price")
            // Formatting truncates to two decimals in the product's currency: 59,990,000 micros a
            // year divided by 12,000,000 gives 4.9991…, shown as 4.99 rather than 5.00.
            val numberFormat: NumberFormat = NumberFormat.getCurrencyInstance()
            numberFormat.roundingMode = RoundingMode.DOWN
            numberFormat.maximumFractionDigits = 2
            numberFormat.currency = Currency.getInstance(product.getString("price_currency_code"))

            // Yearly price in micros spread over twelve months
            val amount = product.getLong("price_amount_micros").toDouble() / 12_000_000L
            try {
                val perMonth = numberFormat.format(amount)
                onSuccess(YearlyMonthlyPricePair(price, perMonth))
            } catch (e: Exception) {
                onError(e)
            }
        } catch (e: Exception) {
            onError(e)
        }
    }

    override fun getPurchases(type: String): List<String> {
        // Nothing is caught here, so with no connected service the !! throws to the caller; a
        // missing data list yields an empty list.
        val activeSubs = billingService!!.getPurchases(3, activity.packageName, type, null)
        return activeSubs.getStringArrayList("INAPP_PURCHASE_DATA_LIST") ?: return emptyList()
    }

    override fun getPurchaseIntent(sku: String): Bundle {
        return billingService!!.getBuyIntent(3, activity.packageName, sku, "subs", null)
    }

    override fun getScreenHeightDp(): Int {
        val displayMetrics = DisplayMetrics()
        activity.windowManager.defaultDisplay.getRealMetrics(displayMetrics)
        return LayoutView.pxToDp(displayMetrics.heightPixels)
    }

    override fun getScreenWidthDp(): Int {
        val displayMetrics = DisplayMetrics()
        activity.windowManager.defaultDisplay.getRealMetrics(displayMetrics)
        return LayoutView.pxToDp(displayMetrics.widthPixels)
    }

    /**
     * Compares simple class names and returns the lowest matching controller in the stack, or null
     * when none matches.
     */
    override fun getViewController(name: String): ViewController? =
        getViewControllers().firstOrNull { vc -> vc::class.simpleName == name }

    override fun getViewControllers(): MutableList<ViewController> {
        return appViewControllers
    }

    override fun screenSmallerThanOptimal(): Boolean {
        // Uses the larger dimension so rotation does not change the answer; a 360 by 640 dp screen
        // gives 640, which is below 667, so the result is true.
        return max(resources.configuration.screenHeightDp, resources.configuration.screenWidthDp) < 667
    }

    override fun popViewController(callback: () -> Unit) {
        // Targets the controller just below the top; with one controller the index is -1 and with
        // none it is -2, both of which take the invalid branch.
        unwindToViewController(getViewControllers().size - 2, callback)
    }

    override fun unwindTo(name: String, callback: () -> Unit) {
        // indexOfFirst returns -1 when no controller has that class name, which falls into the
        // invalid branch.
        unwindToViewController(getViewControllers().indexOfFirst { it::class.simpleName == name }, callback)
    }

    private fun unwindToViewController(viewControllerIndex: Int, callback: () -> Unit) {
        runOnMainThread {
            // Valid indices run from 0 to size-1; the top index itself leaves nothing to remove
            // but still runs the animation and the callback.
            if (viewControllerIndex >= 0 && viewControllerIndex <= getViewControllers().size - 1) {

                // Block UI during transition
                this.window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)

                val parent = getViewControllers()[viewControllerIndex]
                // Copied with toList because the subList is a view of the stack that removeAll
                // would invalidate.
                val toRemove = getViewControllers().subList(viewControllerIndex + 1, getViewControllers().size).toList()
                getViewControllers().removeAll(toRemove)
                // The stack is trimmed before updateFullscreen so orientation and flags follow the
                // revealed controller while the old views are still fading.
                updateFullscreen()

                // View Basic Animation
                val viewsToRemove: MutableList<View> = mutableListOf()
                toRemove.forEach { vc ->
                    viewsToRemove.add(vc.view.androidView)
                }

                (parent.view as? TopLevelView)?.onReveal()

                // Views fade from alpha 1 to 0 over a quarter second. Controllers get onRemove and
                // their views are detached only on completion. Only onReturn depends on the alert
                // check, and callback always runs after the fade.
                appLayout!!.startAnimation(BaseAnimation(
                    duration = fromSeconds(0.25),
                    apply = { value ->
                        viewsToRemove.forEach { view ->
                            view.alpha = 1 - value.toFloat()
                        }
                    },
                    onComplete = {
                        toRemove.forEach { vc ->
                            vc.onRemove()
                        }
                        viewsToRemove.forEach { view ->
                            appLayout!!.removeView(view)
                        }

                        Logger.resetScreen(parent::class.java.simpleName)

                        // Unfreeze UI after transition
                        this.window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)

                        // Closing an alert leaves the screen under it as it was.
                        if (toRemove.any { it !is AlertViewController })
                        parent.onReturn()
                        callback()
                    }
                ))
            } else {
                // Beta builds throw on a bad index. Otherwise the only case acted on is a lone
                // alert, whose callback runs without any removal; every other bad index is ignored
                // silently.
                if (App.beta) {
                    throw RuntimeException("Attempt to unwind to invalid index $viewControllerIndex ${getViewControllers().size}")
                } else if (getViewControllers().size == 1) {
                    if (getViewControllers().first() is AlertViewController)
                        callback()
                }
            }
        }
    }

    override fun pushViewController(vc: ViewController) {
        runOnMainThread {
            // Alerts skip the duplicate check, so several can stack. Any other controller whose
            // identifier is already present is rejected, throwing in beta builds and returning
            // quietly otherwise.
            if (vc !is AlertViewController) {
                if (getViewControllers().any { it.identifier == vc.identifier }) {
                    if (App.beta) {
                        throw RuntimeException("Attempting to push duplicate ${vc::class.simpleName}")
                    }
                    return@runOnMainThread
                }
            }

            // Block UI during transition
            this.window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)

            // Added before updateFullscreen so the new top controller decides orientation and
            // flags.
            getViewControllers().add(vc)

            updateFullscreen()

            // The view starts fully transparent and is added on top of the layout, then fades to
            // opaque over 250 ms.
            val newView = vc.view.androidView.apply {
                alpha = 0.0f
                appLayout!!.addView(this)
            }

            newView.animate().alpha(1.0f).setDuration(250).withEndAction {
                Logger.resetScreen(vc.javaClass.simpleName)

                // Unfreeze UI after transition
                this.window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)

                // onAdd runs after the fade. The controller now second from the top then gets
                // onRemove if its view is a TopLevelView; unwinding later calls onReveal on it.
                vc.onAdd()
                if (getViewControllers().size > 1) {
                    (getViewControllers()[getViewControllers().size - 2].view as? TopLevelView)?.onRemove()
                }
            }.start()
        }
    }

    override fun isOnMeteredConnection(): Boolean {
        val connectivityManager =
            getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return connectivityManager.isActiveNetworkMetered
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results go to the trackers and to the sign-in and purchase helpers, each only when that
        // controller is on the stack, and each receives every result regardless of request code.
        Trackers.onActivityResult(requestCode, resultCode)
        (App.getViewController(SignInViewController::class))?.helper?.onActivityResult(
            requestCode,
            resultCode,
            data
        )
        (App.getViewController(PurchaseViewController::class))?.helper?.onActivityResult(
            requestCode,
            resultCode,
            data
        )
    }

    override fun onBackPressed() {
        // The top controller handles back and the default back action is never invoked, so with an
        // empty stack back does nothing.
        getViewControllers().lastOrNull()?.pop()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Passing null instead of the saved state means the framework restores no saved view state
        // on recreation; the controller stack lives in the application instead.
        super.onCreate(null)

        FirebaseApp.initializeApp(this)

        AppLinkData.fetchDeferredAppLinkData(this
        ) { appLinkData ->
            Companion.handleAppLink(appLinkData)
        }

        // Bind the Google Play billing service
        val serviceIntent = Intent("com.android.vending.billing.InAppBillingService.BIND")
        // Setting the package restricts the bind to the Play Store app. The connection fills
        // billingService asynchronously, so it can still be null right after onCreate.
        serviceIntent.setPackage("com.android.vending")
        bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE)

        UserPrefsHelper.initPreferences()
        AppHelper.enterApp()
        UserPrefsHelper.putMergedPracticeSequenceData()

        App.initialize()
        App.getManifest {
            Logger.logEvent("initial_manifest_fetched", mapOf("displayLoginOnStart" to manifest().displayLoginOnStart))
            // When the app auto-shows a sequence, no first screen is pushed here. Otherwise a
            // required update message is shown in place of the start screen, with back blocked.
            if (!app.shouldAutoShowSequence()) {
                when (val warning = manifest().requiredUpdateMessage) {
                    null -> App.pushViewController(StartViewController)
                    else -> App.pushViewController(MessageViewController(message = warning, blockOnBackClicked = true))
                }
            }

            // Any non-null value for this extra marks a launch from a notification and opens the
            // notification URL.
            val notificationData = intent?.extras?.let { bundle ->
                bundle.get("downDogNotificationDummyData")
            }
            if (notificationData != null) {
                App.openPushNotificationUrl()
            }
        }

        CastHelper.initialize()

        AnkoInternals.wrapContextIfNeeded(this, 0)
        // The root holds the start background and a centered progress bar, then the app layout.
        // The app layout is added last, so it is drawn on top and covers them once controllers
        // appear.
        val rootLayout = _RelativeLayout()
        AnkoInternals.addView(this, rootLayout)
        rootLayout.applyLayout {
            addBackgroundImage(startImage)

            val progressBar = ProgressBar(activity)
            LayoutView.prepare(progressBar)
            view.addView(progressBar)
            LayoutView(progressBar).centerInParent()

            // The app layout outlives the activity and is reused when it is recreated
            if (appLayout != null) {
                val layout = appLayout!!
                LayoutView.prepare(layout)
                view.addView(layout)
                LayoutView(layout).fillParent()
            } else {
                val layout = _FrameLayout()
                LayoutView.prepare(layout)
                view.addView(layout)
                LayoutView(layout).fillParent()
                // Stored on the application so a recreated activity takes the reuse branch above.
                app.appLayout = layout
            }
        }
    }

    override fun onDestroy() {
        // Unbinds only while connected, because billingService is null before connection and after
        // a disconnect.
        if (billingService != null) unbindService(serviceConnection)
        AppHelper.leaveApp()
        // Detaching the shared layout from this root lets the next activity instance add it to its
        // own root.
        appLayout?.removeFromParent()
        app.onTerminate()
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Replacing the stored intent makes later reads, such as the Branch session in onStart,
        // see the newest link data.
        setIntent(intent)
    }

    override fun onPause() {
        super.onPause()
        // Iterates a copy so a controller that changes the stack in onSuspended does not break the
        // loop.
        getViewControllers().toList().forEach {
            it.onSuspended()
        }
    }

    override fun onResume() {
        super.onResume()
        updateFullscreen()
        getViewControllers().forEach {
            it.onResumed()
        }
        if (firstResume) {
            firstResume = false
        } else {
            // Later resumes refetch the manifest and ignore the result.
            App.getManifest {}
        }

        AppEventsLogger.activateApp(application)

    }

    override fun onStart() {
        super.onStart()

        // Each start opens a Branch session with the current intent's data, and the results arrive
        // in handleBranchLink.
        Branch.getInstance().initSession({ referringParams, error -> Companion.handleBranchLink(referringParams, error) }, intent.data, this)
    }

    override fun getMainIntent(): Intent {
        return Intent(applicationContext, AppActivity::class.java)
    }

    override fun updateFullscreen() {
        runOnMainThread {
            val vc = getViewControllers().lastOrNull()
            // A controller that accepts either orientation leaves the current orientation and
            // system UI flags untouched. With an empty stack vc is null and the portrait path
            // applies.
            if (vc?.orientation == Orientation.EITHER) return@runOnMainThread
            if (Build.VERSION.SDK_INT >= 18) {
                requestedOrientation =
                    if (vc?.orientation == Orientation.LANDSCAPE) ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE else ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT
            }
            // Layout-stable and layout-fullscreen are kept in every case. Landscape also hides the
            // navigation and status bars, and adds sticky immersive mode from API 19.
            var flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            if (vc?.orientation == Orientation.LANDSCAPE) {
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                flags = flags or
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN
                if (Build.VERSION.SDK_INT >= 19) {
                    flags = flags or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                }
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            }
            window.decorView.systemUiVisibility = flags
        }
    }

    /**
     * Every incoming message opens the notification URL without reading its payload, and each new
     * token is handed to the network layer.
     */
    class PushNotificationService : FirebaseMessagingService() {
        override fun onMessageReceived(remoteMessage: RemoteMessage) {
            App.openPushNotificationUrl()
        }

        override fun onNewToken(token: String) {
            Network.setFcmToken(token)
        }
    }
}
