/*
 * Runs the app's tabbed start screen: a singleton controller holds a fixed list of pages, filters
 * out disabled ones and tracks the current page through file-level state. When the view becomes
 * visible it runs a chain of optional prompts (linked sequence, then resume practice, then a
 * server start message), and each step hands control to the next through a completion callback.
 * Sign-in, back navigation, resume and onboarding all use the same page list. Two flags decide
 * whether resuming may request the start message again.
 */
package com.evradex.client.controllers.start

import com.evradex.client.SequenceSettings
import com.evradex.client.Strings
import com.evradex.client.ViewController
import com.evradex.client.api.MessageRequest
import com.evradex.client.api.MessageResponse
import com.evradex.client.api.PracticeRequest
import com.evradex.client.api.RecordSurveyAnswerRequest
import com.evradex.client.api.SettingSelectorType
import com.evradex.client.controllers.LoadingViewController
import com.evradex.client.controllers.MessageViewController
import com.evradex.client.controllers.MixViewController
import com.evradex.client.controllers.SelectorOption
import com.evradex.client.controllers.SelectorViewController
import com.evradex.client.controllers.WelcomeViewController
import com.evradex.client.manifest
import com.evradex.client.resources.Image
import com.evradex.client.resources.Images
import com.evradex.client.singleton.AlertAction
import com.evradex.client.singleton.App
import com.evradex.client.singleton.HistoryUtil
import com.evradex.client.singleton.Key
import com.evradex.client.singleton.Logger
import com.evradex.client.singleton.Network
import com.evradex.client.singleton.UserPrefs
import com.evradex.client.views.start.StartView

/**
 * Index into the full pages list, not into visiblePages; goToVisiblePage converts a visible index
 * into this one.
 */
private var currentPageIndex = 0
private lateinit var internalView: StartView
private lateinit var internalVisiblePages: List<Page>

// Set while the sign-in flow is running so that resuming does not request the start message
private var signInPrompted = false

// Guards against concurrent start message requests
private var startMessagePending = false

object StartViewController : ViewController() {
    /**
     * The order fixes the indices that currentPageIndex and isPageVisible use: NewPracticePage is
     * 0 and MenuPage is 4.
     */
    val pages = listOf(NewPracticePage, StatsPage, HistoryPage, OfflinePracticesPage, MenuPage)

    init {
        internalVisiblePages = pages.filter { it.isEnabled() }
        // The view is created after the visible pages are computed and before refreshPages, which
        // calls view.loadBackground and may call showPage, so both need the lateinit view to be
        // set.
        internalView = StartView()
        refreshPages()
    }

    override val view: StartView
        get() = internalView

    val visiblePages: List<Page>
        get() = internalVisiblePages
    val currentIndex: Int
        get() = currentPageIndex

    /**
     * Reads from pages, so currentPageIndex must be a pages index; a page passed to showPage that
     * is not in pages would store -1 here.
     */
    val currentPage: Page
        get() = pages[currentIndex]

    fun getTabIcon(page: Page): Image = when (page) {
        NewPracticePage -> Images.newPracticeTabIcon()
        HistoryPage -> Images.historyTabIcon()
        StatsPage -> Images.statsTabIcon()
        MenuPage -> Images.menuTabIcon()
        // The offline practices tab shares the history icon.
        OfflinePracticesPage -> Images.historyTabIcon()
        else -> throw IllegalStateException("Could not find TabBarIcon for page: $page")
    }

    fun showPage(page: Page) {
        Logger.logEvent("go_to_start_page", mapOf("page" to page.title))
        currentPageIndex = pages.indexOf(page)
        view.scrollToPage(page)
    }

    /**
     * Hides the bottom bar; resetView shows it again.
     */
    fun updateView() {
        view.hideBottomBar()
    }

    /**
     * Here i is a pages index: with StatsPage disabled, isPageVisible(1) is false.
     */
    fun isPageVisible(i: Int) = visiblePages.contains(pages[i])

    fun goToVisiblePage(i: Int) {
        Logger.logEvent("go_to_start_page", mapOf("page" to visiblePages[i].title))
        // Here i is a visiblePages index: with StatsPage disabled, visible index 1 is HistoryPage,
        // which is stored as pages index 2. Unlike showPage, this calls onShow instead of
        // scrolling the view.
        currentPageIndex = pages.indexOf(visiblePages[i])
        visiblePages[i].onShow()
    }

    fun promptSignIn() {
        // Stays true until the success callback finishes, so onResume does not request the start
        // message in the meantime.
        signInPrompted = true
        App.pushViewController(
            WelcomeViewController(
                onSignInSuccess = {
                    showPage(visiblePages.first())
                    App.popToViewController(StartViewController::class)
                    view.hideStartImage()
                    NewPracticePage.reload()
                    if (NewPracticePage == visiblePages.first()) {
                        // Only when NewPracticePage is the first visible page do the resume prompt
                        // and start message run, after its load; otherwise the flag is cleared at
                        // once and neither prompt runs here.
                        NewPracticePage.onLoad {
                            maybePromptResumePractice {
                                maybeShowStartMessage()
                                signInPrompted = false
                            }
                        }
                    } else {
                        signInPrompted = false
                    }
                }
            )
        )
    }

    private fun maybeShowStartMessage() {
        // A second call while a request is in flight returns without sending.
        if (!startMessagePending) {
            startMessagePending = true
            Network.send(MessageRequest()) { jsonString ->
                if (jsonString != null) {
                    val response = MessageResponse.parse(jsonString)
                    // Precedence is purchase, then message, then survey. A response with none of
                    // these shows nothing.
                    when {
                        response.isPurchaseRequired() -> {
                            Logger.log("go_to_purchase_from_start_message")
                            App.goToPurchase()
                        }
                        response.message != null -> {
                            Logger.logEvent("displaying_start_message", mapOf("message" to response.message))
                            App.pushViewController(MessageViewController(response.message))
                        }
                        response.survey != null -> {
                            val survey = response.survey
                            Logger.logEvent("displaying_survey_from_start_message", mapOf("question" to survey.question))

                            App.pushViewController(
                                SelectorViewController(
                                    options = survey.answerIds.zip(survey.answerLabels).map { (id, label) ->
                                        SelectorOption(id, label)
                                    },
                                    onChanged = { answerId ->
                                        Network.send(RecordSurveyAnswerRequest(survey.id, answerId))
                                    },
                                    initialSelectedId = survey.answerIds.first(),
                                    title = survey.question
                                )
                            )
                        }
                    }
                }
                // Cleared whether or not a reply arrived, so after a null reply the next call can
                // try again.
                startMessagePending = false
            }
        }
    }

    /**
     * The stored id is removed only when the callback runs. promptLinkedSequence runs the callback
     * only on cancel, so choosing yes keeps the id and ends the chain there.
     */
    private fun maybePromptLinkedSequence(onCompletion: () -> Unit) {
        val linkedSequenceId = UserPrefs.getString(Key.LinkedSequenceId)
        if (linkedSequenceId != null) {
            promptLinkedSequence(linkedSequenceId) {
                UserPrefs.remove(Key.LinkedSequenceId)
                onCompletion()
            }
        } else {
            onCompletion()
        }
    }

    private fun maybePromptResumePractice(onCompletion: () -> Unit) {
        // The resume prompt appears only when a resume sequence exists and the device is online;
        // otherwise the chain simply continues.
        if (manifest.sequenceIdToResume == null || Network.isOffline()) {
            onCompletion()
        } else {
            Logger.log("prompting_resume_practice")
            // Non-null here because of the check above.
            val sequenceId = manifest.sequenceIdToResume!!
            App.showConfirmation(
                Strings.resumePracticeTitle(),
                Strings.resumePracticeMessage(),
                AlertAction(Strings.noLabel()) {
                    Logger.log("declined_resume_practice")
                    onCompletion()
                },
                AlertAction(Strings.yesLabel()) {
                    Logger.logEvent("resume_practice", mapOf("sequenceId" to sequenceId))
                    App.pushViewController(
                        LoadingViewController(
                            PracticeRequest(
                                sequenceId,
                                SequenceSettings.getResolvedOptionId(
                                    SettingSelectorType.PLAYLIST_TYPE
                                ),
                                SequenceSettings.getResolvedOptionId(
                                    SettingSelectorType.VISUAL_TYPE
                                ) ?: 0
                            )
                        )
                    )
                }
            )
        }
    }

    override fun onViewDisappeared() {
        // The page is found through currentPageIndex, so it is the last one chosen through
        // showPage, goToVisiblePage or refreshPages.
        currentPage.onLeave()
    }

    override fun onViewBecameVisible() {
        Logger.log("start_view_became_visible")
        // The update alert is shown before either branch runs.
        if (App.hasUpdate()) {
            App.showAlert(message = Strings.appUpdateMessage())
        }
        when {
            // Login replaces the prompt chain. After sign-in, promptSignIn's success callback runs
            // the resume and start-message steps, without the linked-sequence step.
            manifest.displayLoginOnStart -> {
                Logger.log("displaying_login_on_start")
                App.openLogin()
                promptSignIn()
            }
            else -> {
                view.hideStartImage()
                NewPracticePage.reload()
                maybePromptLinkedSequence {
                    maybePromptResumePractice {
                        maybeShowStartMessage()
                        Logger.log("finished_start_view_became_visible")
                    }
                }
            }
        }
    }


    /**
     * The callback defaults to doing nothing, for callers that need no follow-up.
     */
    fun promptLinkedSequence(sequenceId: String, callback: () -> Unit = {}) {
        Logger.log("prompting_linked_sequence")
        App.showConfirmation(
            Strings.linkedSequenceTitle(),
            Strings.linkedSequenceMessage(),
            AlertAction(
                Strings.cancelLabel()
            ) {
                callback()
            },
            AlertAction(
                Strings.yesLabel()
            ) {
                Logger.logEvent("start_linked_sequence", mapOf("sequenceId" to sequenceId))
                // This path does not call callback.
                App.startPractice(
                    sequenceId,
                    SequenceSettings.getResolvedOptionId(SettingSelectorType.PLAYLIST_TYPE),
                    SequenceSettings.getResolvedOptionId(SettingSelectorType.VISUAL_TYPE)!!
                )
            }
        )
    }

    override fun onBackPressed() {
        // While the current page hides the tab bar, back is consumed and nothing happens.
        if (currentPage.isTabBarHidden()) {
            return
        } else {
            // Back from the first visible page (NewPracticePage unless it is hidden) exits the app;
            // back from any other tab returns to the first visible page.
            if (currentPage == visiblePages.first()) {
                App.exitProcess()
            } else {
                showPage(visiblePages.first())
            }
        }
    }

    fun setProgress(value: Number) {
        // The progress value is passed straight to the view as its fade alpha.
        view.setFadeAlpha(value)
    }

    fun refreshPages() {
        // History is fetched before the pages refresh.
        HistoryUtil.fetchHistory()
        internalVisiblePages = pages.filter { it.isEnabled() }
        visiblePages.forEach { it.refresh() }

        view.loadBackground()
        // If the current page was just disabled, this jumps to the first visible page. first()
        // requires at least one enabled page.
        if (!visiblePages.contains(currentPage)) {
            showPage(visiblePages.first())
        }
    }

    override fun onResume() {
        refreshPages()
        // Skipped during sign-in, because the sign-in success callback requests the message
        // itself.
        if (!signInPrompted) {
            maybeShowStartMessage()
        }
    }

    fun promptOnboarding(onCompletion: () -> Unit) {
        Logger.log("prompt_onboarding")
        // A local recursive walk. Each step either pushes a screen whose completion callback
        // advances to i + 1, or skips straight to i + 1; past the last item it calls onCompletion.
        fun showOnboardingSelector(i: Int) {
            // onboardingConfig must be non-null when onboarding is prompted.
            val items = manifest.onboardingConfig!!.items
            if (i >= items.size) {
                onCompletion()
                return
            }
            val item = items[i]
            // Mix items are shown only when a mix config exists.
            if (item.type == SettingSelectorType.MIX) {
                if (SequenceSettings.getMixConfig() == null) {
                    showOnboardingSelector(i + 1)
                } else {
                    App.pushViewController(MixViewController(item, i, items.size) {
                        showOnboardingSelector(i + 1)
                    })
                }
            } else {
                val options = SequenceSettings.getOptions(item.type)
                // Selectors with one option or none are skipped. For items A (3 options), B (1)
                // and C (2), A is shown, B is skipped, C is shown, then onCompletion runs.
                if (options.size <= 1) {
                    showOnboardingSelector(i + 1)
                } else {
                    App.pushViewController(SelectorViewController(
                        item.type, {
                            showOnboardingSelector(i + 1)
                        },
                        title = item.title,
                        subtitle = item.subtitle,
                        onboardingIndex = i,
                        onboardingCount = items.size
                    ))
                }
            }
        }
        showOnboardingSelector(0)
    }

    /**
     * Shows the bottom bar that updateView hides.
     */
    fun resetView() {
        view.showBottomBar()
    }
}
