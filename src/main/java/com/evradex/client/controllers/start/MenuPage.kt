/*
 * Drives the start-screen menu page: each public handler reacts to a menu action by pushing a view
 * controller, showing an alert or confirmation, or sending a network request. Requests go through
 * Network.send, whose callback treats a null response as failure and shows an error that closes
 * the menu on dismiss. Successful requests usually pop the top view controller and then close the
 * menu. The shared manifest supplies current user data such as email, subscriptions and links.
 * showLoading and closeMenu both delegate to StartViewController and bracket most requests.
 */
package com.evradex.client.controllers.start

import com.evradex.fromSeconds
import com.evradex.client.Strings
import com.evradex.client.api.ChangePromotionalEmailStatusRequest
import com.evradex.client.api.DeleteAllHistoryRequest
import com.evradex.client.api.DeleteUserRequest
import com.evradex.client.api.Link
import com.evradex.client.api.LinkType
import com.evradex.client.api.RecordLinkClickedRequest
import com.evradex.client.api.Status
import com.evradex.client.api.SubmitCodeRequest
import com.evradex.client.api.Subscription
import com.evradex.client.api.UnlinkAppleRequest
import com.evradex.client.api.UnlinkFacebookRequest
import com.evradex.client.api.UnlinkGoogleRequest
import com.evradex.client.api.UpdateEmailRequest
import com.evradex.client.controllers.MessageViewController
import com.evradex.client.controllers.SignInViewController
import com.evradex.client.controllers.TextInputViewController
import com.evradex.client.controllers.menu.LanguageViewController
import com.evradex.client.controllers.menu.SubscriptionViewController
import com.evradex.client.controllers.menu.UpdatePasswordViewController
import com.evradex.client.manifest
import com.evradex.client.singleton.AlertAction
import com.evradex.client.singleton.App
import com.evradex.client.singleton.HistoryUtil
import com.evradex.client.singleton.Logger
import com.evradex.client.singleton.Network
import com.evradex.client.singleton.Platform
import com.evradex.client.singleton.Trackers
import com.evradex.client.singleton.UserPrefs
import com.evradex.client.views.start.MenuPageView

/**
 * A singleton page, so the view and its first refresh are created once, on first access.
 */
object MenuPage : Page {
    override val view = MenuPageView()

    /**
     * Refreshes the view as soon as the object is first used, so it is populated before any later
     * onShow call.
     */
    init {
        onShow()
    }

    override fun isEnabled() = true

    override fun onShow() {
        view.refresh()
    }

    override val title: String
        get() = manifest.menuPageTitle

    /** Shows a confirmation before deleting all history items. */
    fun clearAllHistoryClicked() {
        App.showConfirmation(
            title = Strings.clearHistoryTitle(),
            message = Strings.clearHistoryMessage(),
            cancel = AlertAction(Strings.cancel()),
            confirm = AlertAction(Strings.confirm()) {
                // On success only history is refetched; the menu is not closed on this path.
                Network.send(DeleteAllHistoryRequest()) {
                    if (it != null) {
                        HistoryUtil.fetchHistory()
                    } else {
                        App.showError(onDismiss = ::closeMenu)
                    }
                }
            },
        )
    }

    /** Prompts user to confirm deleting their account. */
    fun deleteAccountClicked() {
        App.showConfirmation(
            title = Strings.deleteAccountTitle(),
            message = Strings.deleteAccountMessage(),
            cancel = AlertAction(Strings.cancel()),
            confirm = AlertAction(Strings.confirm()) {
                // After a delay, present a second confirmation dialog
                val message = when {
                    // Picks the second dialog's text from subscriptions: any active non-trial
                    // gives the paid message, active trials only give the subscription message,
                    // and none active gives the plain message.
                    manifest.subscriptions.any { it.isActive() } -> {
                        if (manifest.subscriptions.any { it.isActive() && !it.isTrial() }) {
                            Strings.deleteWithPaidSubscriptionMessage()
                        } else {
                            Strings.deleteWithSubscriptionMessage()
                        }
                    }
                    else -> Strings.deleteMessage()
                }
                // The message is computed before the delay, so it reflects subscriptions at the
                // moment of the first confirmation.
                App.runAfter(fromSeconds(0.1)) {
                    App.showConfirmation(
                        title = Strings.deleteAccountTitle(),
                        message = message,
                        cancel = AlertAction(Strings.cancel()),
                        confirm = AlertAction(Strings.confirm()) {
                            showLoading()
                            Network.send(DeleteUserRequest()) {
                                if (it != null) {
                                    // After deletion succeeds, the menu is closed and the normal
                                    // logout flow runs, which resets local state or restarts the
                                    // app.
                                    closeMenu()
                                    logoutClicked()
                                } else {
                                    App.showError(onDismiss = ::closeMenu)
                                }
                            }
                        },
                    )
                }
            },
        )
    }

    /**
     * Prefills the current email; the submitted text goes to emailUpdated for trimming and
     * validation.
     */
    fun emailClicked() = App.pushViewController(
        TextInputViewController(
            title = Strings.emailTitle(),
            inputLabel = Strings.emailLabel(),
            defaultValue = manifest.email,
            submitCallback = ::emailUpdated,
        ),
    )

    /**
     * Logs the event before pushing the input view, so it is recorded even if no code is
     * submitted.
     */
    fun enterCodeClicked() {
        Logger.logEvent("enter_code")
        App.pushViewController(
            TextInputViewController(
                title = Strings.codeTitle(),
                inputLabel = Strings.codeLabel(),
                submitCallback = ::enteredCode,
            ),
        )
    }

    fun facebookClicked() {
        // When manifest.hasSocialLink() is false, a password view is shown first and unlinking
        // runs only from its onSubmit, after closing the menu.
        if (!manifest.hasSocialLink()) {
            App.pushViewController(
                UpdatePasswordViewController(
                    message = Strings.facebookPasswordMessage(),
                    onSubmit = {
                        closeMenu()
                        postUnlinkFacebookRequest()
                    },
                ),
            )
        } else {
            // Otherwise the unlink request is sent at once, with no password step.
            postUnlinkFacebookRequest()
        }
    }

    fun googleClicked() {
        // Same gating as facebookClicked: with no social link, unlinking waits for the password
        // view's onSubmit.
        if (!manifest.hasSocialLink()) {
            App.pushViewController(
                UpdatePasswordViewController(
                    message = Strings.googlePasswordMessage(),
                    onSubmit = {
                        closeMenu()
                        postUnlinkGoogleRequest()
                    },
                ),
            )
        } else {
            postUnlinkGoogleRequest()
        }
    }

    fun googleFitClicked() {
        // The loading state stays until the permission callback runs, which always refreshes the
        // view and closes the menu whether or not permission was granted.
        showLoading()
        Trackers.requestFitPermissions { success: Boolean ->
            if (success) {
                App.showAlert(Strings.googleFitSuccess())
            } else {
                App.showAlert(Strings.googleFitFailure())
            }
            onShow()
            closeMenu()
        }
    }

    /**
     * Used as the dismiss or completion callback on every request path, restoring the start view
     * after loading or an error.
     */
    fun closeMenu() = StartViewController.updateView()

    fun showLanguage() {
        // The language list is not opened while offline; an alert is shown instead.
        if (Network.isOffline()) {
            App.showAlert(Strings.languageUnavailable())
        } else {
            App.pushViewController(LanguageViewController())
        }
    }

    fun onLinkClicked(link: Link) {
        Logger.logEvent("menu_link_clicked", mapOf("link" to link.id))
        // This request has no callback, and the URL opens right after it is sent without waiting
        // for a response.
        Network.sendRequest(RecordLinkClickedRequest(link.id, LinkType.MENU))
        App.openUrl(link.url)
    }

    fun unlinkApple() = postUnlinkAppleRequest()

    /**
     * Dismissing the alert triggers the notification authorization request.
     */
    fun dismissAlert() = App.requestNotificationsAuthorization()

    fun openUpdatePassword() = App.pushViewController(UpdatePasswordViewController())

    fun promotionalEmailsClicked(enabled: Boolean) {
        showLoading()
        Network.send(ChangePromotionalEmailStatusRequest(enabled)) {
            if (it != null) {
                // The local flag changes only after a non-null response, so on failure manifest
                // keeps its old value.
                manifest.receivingPromotionalEmails = enabled
                view.refresh()
                closeMenu()
            } else {
                App.showError(onDismiss = ::closeMenu)
            }
        }
    }

    fun openMainMenu() {
        App.showMainMenu()
    }

    fun shareApp() {
        // manifest.shareUrl must be non-null here; either !! throws otherwise.
        Logger.logEvent("share_clicked", mapOf("url" to manifest.shareUrl!!))
        App.shareUrl(manifest.shareUrl!!)
    }

    fun loginClicked() = StartViewController.promptSignIn()

    /**
     * Shown before each request; closeMenu later restores the view.
     */
    fun showLoading() = StartViewController.resetView()

    fun showSubscription(subscription: Subscription) = App.pushViewController(
        SubscriptionViewController(subscription),
    )

    /**
     * manifest.menuContactMessage must be non-null before this is called.
     */
    fun showMessage() = App.pushViewController(
        MessageViewController(manifest.menuContactMessage!!),
    )

    private fun emailUpdated(email: String) {
        val trimmed = email.trim()
        if (trimmed == manifest.email) return
        // An invalid address shows an alert without a request or loading state, leaving the input
        // view in place.
        if (!SignInViewController.isValidEmail(trimmed)) {
            App.showAlert(Strings.invalidEmail())
        } else {
            showLoading()
            Network.send(UpdateEmailRequest(trimmed)) {
                if (it == null) {
                    App.showError(onDismiss = ::closeMenu)
                } else {
                    val status = Status.parse(it)
                    // On success the input controller is popped, then the menu is closed; a
                    // failing status with a null message shows nothing and leaves the loading
                    // state.
                    if (status.isSuccess()) {
                        App.popViewController { closeMenu() }
                    } else {
                        status.message?.let { message -> App.showAlert(message) { closeMenu() } }
                    }
                }
            }
        }
    }

    private fun enteredCode(code: String) {
        // An empty code is ignored silently, with no loading state or request.
        if (code.isNotEmpty()) {
            showLoading()
            Network.send(SubmitCodeRequest(code)) {
                if (it != null) {
                    val status = Status.parse(it)
                    // Logs the submitted code and whether the status succeeded; the input view is
                    // popped and the status message shown in either case.
                    Logger.logEvent("submit_code", mapOf("code" to code, "success" to status.isSuccess()))
                    App.popViewController {
                        App.showAlert(status.message) { closeMenu() }
                    }
                } else {
                    App.showError(onDismiss = ::closeMenu)
                }
            }
        }
    }

    fun logoutClicked() {
        // On web the app state is just reset, with no logging, offline check or restart.
        if (App.platform() == Platform.WEB) {
            App.reset()
        } else {
            Logger.logEvent("logged_out")
            // Offline logout shows an error and leaves all state untouched.
            if (Network.isOffline()) {
                App.showError(Strings.logoutOffline())
            } else {
                // The email is read before App.reset() and UserPrefs.clear() so the value from
                // before the reset is passed to the restart.
                val email = App.getCurrentEmail()
                App.reset()
                UserPrefs.clear()
                showLoading()
                // After restart, history is refetched, pages refreshed, the menu closed and
                // sign-in prompted, in that order.
                App.restartWithEmail(
                    email = email,
                    onDone = {
                        HistoryUtil.fetchHistory()
                        StartViewController.refreshPages()
                        closeMenu()
                        StartViewController.promptSignIn()
                    },
                )
            }
        }
    }

    /**
     * Reached via appleClicked, which has already closed the menu; success pops the top controller
     * and closes the menu again.
     */
    private fun postUnlinkAppleRequest() {
        Network.send(UnlinkAppleRequest()) {
            if (it == null) {
                App.showError(onDismiss = ::closeMenu)
            } else {
                App.popViewController { closeMenu() }
            }
        }
    }

    /**
     * Same flow as the Apple unlink: null response shows an error, otherwise the top controller is
     * popped and the menu closed.
     */
    private fun postUnlinkFacebookRequest() {
        Network.send(UnlinkFacebookRequest()) {
            if (it == null) {
                App.showError(onDismiss = ::closeMenu)
            } else {
                App.popViewController { closeMenu() }
            }
        }
    }

    /**
     * Same flow as the other unlink requests, for Google.
     */
    private fun postUnlinkGoogleRequest() {
        Network.send(UnlinkGoogleRequest()) {
            if (it == null) {
                App.showError(onDismiss = ::closeMenu)
            } else {
                App.popViewController { closeMenu() }
            }
        }
    }
}
