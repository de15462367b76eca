package com.evradex.client.singleton

import com.evradex.client.MANIFEST
import com.evradex.client.SequenceSettings
import com.evradex.client.Strings
import com.evradex.client.ViewController
import com.evradex.client.api.AppType
import com.evradex.client.api.Manifest
import com.evradex.client.api.Request
import com.evradex.client.api.SettingSelectorType
import com.evradex.client.api.getManifestUrl
import com.evradex.client.controllers.AlertViewController
import com.evradex.client.controllers.start.MenuPage
import com.evradex.client.controllers.start.StartViewController
import com.evradex.client.hasManifest
import kotlin.reflect.KClass

/**
 * What the shared code calls on the app: navigation on the activity's stack of controllers,
 * alerts, the manifest, and the app's state. Wraps [AppHelper].
 */
object App : AppHelperInterface by AppHelper {
    /** Beta builds throw when the controller stack is misused; this build does not. */
    val beta = false

    // region Navigation

    fun pushViewController(vc: ViewController) = AppHelper.pushViewController(vc)

    /** Unwinds to the controller of this class; nothing happens when it is not on the stack. */
    fun popToViewController(cls: KClass<out ViewController>) = unwindToViewController(cls.java.simpleName)

    fun <T : ViewController> getViewController(cls: KClass<T>): T? =
        AppHelper.getViewController(cls.java.simpleName)?.let { cls.java.cast(it) }

    fun showMainMenu() {
        popToViewController(StartViewController::class)
        StartViewController.showPage(MenuPage)
    }

    // endregion

    // region Alerts

    fun showAlert(title: String? = null, message: String? = null, onDismiss: () -> Unit = {}) =
        pushViewController(AlertViewController(title, message ?: "", AlertAction(Strings.close, onDismiss)))

    fun showError(message: String? = null, onDismiss: () -> Unit = {}) =
        showAlert(Strings.errorTitle(), message ?: Strings.commonError(), onDismiss)

    /** Two buttons: cancel closes the alert, confirm is the positive one. */
    fun showConfirmation(title: String, message: String, cancel: AlertAction, confirm: AlertAction) =
        pushViewController(AlertViewController(title, message, cancel, confirm))

    /**
     * Shows message with the two actions. onEnter runs as the prompt shows and onContinue when it
     * is left with the default cancel button. Without a message there is nothing to show.
     */
    fun showPrompt(
        onContinue: (() -> Boolean)? = null,
        onEnter: (() -> Boolean)? = null,
        message: String? = null,
        cancelAction: AlertAction? = null,
        confirmAction: AlertAction? = null,
    ) {
        if (message == null) return
        onEnter?.invoke()
        val cancel = cancelAction ?: AlertAction(Strings.cancel()) { onContinue?.invoke() }
        pushViewController(AlertViewController(null, message, cancel, confirmAction))
    }

    /** Closes the alert on top, if the top screen is one. */
    fun dismissAlert() {
        if (activity.getViewControllers().lastOrNull() is AlertViewController) popViewController()
    }

    // endregion

    // region State

    fun appType(): AppType = AppHelper.appType

    fun platform(): Platform = AppHelper.platform

    val isBackground: Boolean
        get() = !AppHelper.isInForeground

    /** The manifest asks for an update (or warns of maintenance) through its required-update message. */
    fun hasUpdate(): Boolean = hasManifest && MANIFEST.requiredUpdateMessage != null

    /** Sent with every request as "cred"; none until a manifest has come. */
    fun credentials(): String? = if (hasManifest) MANIFEST.cred else null

    fun getUserId(): String? = if (hasManifest) MANIFEST.userId else null

    fun getCurrentEmail(): String? = if (hasManifest) MANIFEST.email else null

    // endregion

    // region Start and manifest

    /** Counts this start; the start screen's background rotates by it. */
    fun initialize() = UserPrefs.setInt(Key.StartNumViews, (UserPrefs.getInt(Key.StartNumViews) ?: 0) + 1)

    fun getManifest(onDone: () -> Unit) = fetchManifest(emptyMap(), onDone)

    /** After a logout: a new manifest for the signed-out user, asked for with the last email. */
    fun restartWithEmail(email: String?, onDone: () -> Unit) = fetchManifest(mapOf("email" to email), onDone)

    /**
     * Stores the fetched manifest in MANIFEST, then calls onDone. A failed refresh keeps the manifest
     * there is; without one the error alert retries.
     */
    private fun fetchManifest(params: Map<String, String?>, onDone: () -> Unit) {
        Network.send(ManifestRequest(params)) { reply ->
            val manifest = reply?.let { runCatching { Manifest.parse(it) }.getOrNull() }
            if (manifest != null) {
                MANIFEST = manifest
                // The settings tree comes with the manifest; onboarding may read it before the start page loads.
                SequenceSettings.applyDefaultMix()
                onDone()
            } else if (!hasManifest) {
                showError { fetchManifest(params, onDone) }
            }
        }
    }

    private class ManifestRequest(override val params: Map<String, String?>) : Request() {
        override val url: String
            get() = getManifestUrl()
    }

    // endregion

    // region Actions

    fun openUrl(url: String) = AppHelper.openUrl(url)

    fun openFirstUrl(urls: List<String>) = AppHelper.openFirstUrl(urls)

    fun shareUrl(url: String) = AppHelper.shareUrl(url)

    fun hideKeyboard() = AppHelper.hideKeyboard()

    fun requestReview() = AppHelper.requestReview()

    fun exitProcess() = AppHelper.exitProcess()

    /** Signs out of the social sign-ins. */
    fun reset() = AppHelper.signOut()

    /** Nothing to open on Android: the sign-in screen is the one promptSignIn presents. */
    fun openLogin() {}

    fun trackPage(path: String, id: String) = Logger.logEvent("page_view", mapOf("path" to path, "id" to id))

    fun startPractice(sequenceId: String, playlistTypeId: Int?, visualTypeId: Int) =
        AppHelper.startPractice(sequenceId, playlistTypeId, visualTypeId)

    /** Plays the sequence again with the current playlist and visual settings. */
    fun openSequence(sequenceId: String) = startPractice(
        sequenceId,
        SequenceSettings.getResolvedOptionId(SettingSelectorType.PLAYLIST_TYPE),
        SequenceSettings.getResolvedOptionId(SettingSelectorType.VISUAL_TYPE) ?: 0,
    )

    /**
     * A shared sequence link: the id is kept until the start screen has offered it, at once when the
     * start screen is already up.
     */
    fun showSharedSequence(sequenceId: String) {
        UserPrefs.setString(Key.LinkedSequenceId, sequenceId)
        if (getViewController(StartViewController::class) != null) {
            StartViewController.promptLinkedSequence(sequenceId) { UserPrefs.remove(Key.LinkedSequenceId) }
        }
    }

    /** A push notification came in or opened the app: open the page the manifest names for it. */
    fun openPushNotificationUrl() {
        if (hasManifest) MANIFEST.pushNotificationOpenUrl?.let { openUrl(it) }
    }

    // endregion
}
