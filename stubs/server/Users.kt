// Stands in for the app's server: accounts, the manifest each user gets, start messages, kept records and purchases (which it refuses).
package com.evradex.server

import com.evradex.Duration
import com.evradex.client.api.ForgotPasswordResponse
import com.evradex.client.api.Language
import com.evradex.client.api.LanguageOption
import com.evradex.client.api.Link
import com.evradex.client.api.Manifest
import com.evradex.client.api.MembershipConfig
import com.evradex.client.api.Message
import com.evradex.client.api.MessageResponse
import com.evradex.client.api.OnboardingConfig
import com.evradex.client.api.Product
import com.evradex.client.api.ProductPeriod
import com.evradex.client.api.ProductType
import com.evradex.client.api.PurchaseMembershipResponse
import com.evradex.client.api.RestorePurchasesResponse
import com.evradex.client.api.SequenceUserProperties
import com.evradex.client.api.SettingSelectorType
import com.evradex.client.api.SignUpResponse
import com.evradex.client.api.Status
import com.evradex.client.api.Survey
import com.evradex.client.api.VideoQuality
import com.evradex.json
import java.util.UUID

class User(val id: String) {
    var email: String? = null
    var password: String? = null
    var firstName: String? = null
    val linked = mutableSetOf<String>()
    var language: String? = null
    var promotionalEmails = false
    /** The settings of the user's practice, as last sent with a length-options, generate or sequence-lengths request. */
    var settings: Map<Int, Int> = emptyMap()
    var welcomePending = false
    var surveyShown = false
    /** The settings the last purchase-required start message was for: the nudge comes once for them. */
    var purchaseAskedFor: Map<Int, Int>? = null
    /** Messages, feedback, survey answers, link clicks, codes, events and purchase attempts: route and fields. */
    val kept = mutableListOf<Pair<String, Map<String, String>>>()
    val history = mutableListOf<PracticeRecord>()
    val properties = mutableMapOf<String, SequenceUserProperties>()
    val thumbsDown = mutableSetOf<String>()
}

class Users(private val server: AppServer) {
    private val creds = mutableMapOf<String, User>()
    private val accounts = mutableMapOf<String, User>()
    private val providers = listOf("facebook", "google", "apple")
    val survey = Survey(id = 1, question = "How often do you want to practise?", answerIds = listOf(1, 2, 3),
        answerLabels = listOf("Once a week", "Two or three times a week", "Every day"))

    fun byCred(cred: String?) = cred?.let { creds[it] }

    fun byEmail(email: String) = accounts[email.trim().lowercase()]

    private fun newCred(user: User) = UUID.randomUUID().toString().also { creds[it] = user }

    private inline fun <reified T> reply(value: T) = json.encodeToString(value)

    /** An account error the user reads: HTTP 200, no cred, a Status with the reason. */
    private fun failed(message: String) = reply(Status(success = false, message = message))

    private fun done(message: String) = reply(Status(success = true, message = message))

    private fun signedIn(user: User) = reply(SignUpResponse(cred = newCred(user)))

    private fun setEmail(user: User, email: String) {
        user.email?.let { accounts.remove(it.lowercase()) }
        user.email = email
        accounts[email.lowercase()] = user
    }

    /** The caller's own guest user when it has no account yet, else a new user. */
    private fun freshUser(c: Call) = byCred(c.fields["cred"])?.takeIf { it.email == null } ?: User(UUID.randomUUID().toString())

    private fun emailError(email: String) = when {
        email.isEmpty() -> "Enter your e-mail address."
        !Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+").matches(email) -> "$email is not an e-mail address."
        else -> null
    }

    private fun signUp(c: Call): String {
        val email = c.field("email").trim()
        val provider = providers.firstOrNull { c.field("${it}IdToken").isNotEmpty() }
        if (provider != null && email.isEmpty()) return failed("${provider.replaceFirstChar(Char::uppercase)} did not share your e-mail address.")
        emailError(email)?.let { return failed(it) }
        val existing = byEmail(email)
        if (provider != null) {
            // The sign-in service's token is taken as proof of the address: no such service can be asked here.
            val user = existing ?: freshUser(c).also { setEmail(it, email); it.welcomePending = true }
            user.linked += provider
            return signedIn(user)
        }
        if (existing != null) return failed("An account already uses $email.")
        val password = c.field("password")
        if (password.isEmpty()) return failed("Enter a password.")
        val user = freshUser(c)
        setEmail(user, email)
        user.password = password
        user.firstName = c.fields["firstName"]?.takeIf { it.isNotBlank() }
        user.welcomePending = true
        return signedIn(user)
    }

    private fun logIn(c: Call): String {
        val email = c.field("email").trim()
        val password = c.field("password")
        emailError(email)?.let { return failed(it) }
        if (password.isEmpty()) return failed("Enter your password.")
        val user = byEmail(email) ?: return failed("No account uses $email.")
        if (user.password == null) return failed("This account signs in with ${user.linked.joinToString(" or ") { it.replaceFirstChar(Char::uppercase) }}.")
        if (user.password != password) return failed("Wrong password.")
        return signedIn(user)
    }

    private fun updateEmail(c: Call): String {
        val email = c.field("email").trim()
        if (c.user.email == null) return failed("Sign in to set an e-mail address.")
        emailError(email)?.let { return failed(it) }
        if (byEmail(email).let { it != null && it !== c.user }) return failed("An account already uses $email.")
        setEmail(c.user, email)
        return done("Your e-mail address is now $email.")
    }

    private fun updatePassword(c: Call): String {
        if (c.user.email == null) return failed("Sign in to set a password.")
        val password = c.field("password").ifEmpty { return failed("Enter a password.") }
        c.user.password = password
        return done("Your password has been changed.")
    }

    private fun forgotPassword(c: Call): String {
        val email = c.field("email").trim()
        val message = emailError(email) ?: if (byEmail(email) == null) "No account uses $email." else "We sent a link to reset your password to $email."
        return reply(ForgotPasswordResponse(message))
    }

    private fun deleteUser(c: Call): String {
        val user = c.user
        user.email?.let { accounts.remove(it.lowercase()) }
        creds.values.removeAll { it === user }
        return "{}"
    }

    private fun unlink(c: Call, provider: String): String {
        val user = c.user
        if (provider !in user.linked) throw Refusal(409, "Not linked to $provider")
        if (user.password == null && user.linked.size == 1) throw Refusal(409, "Set a password before unlinking $provider")
        user.linked -= provider
        return "{}"
    }

    private fun keep(c: Call, route: String): String {
        c.user.kept += route to c.fields
        return "{}"
    }

    private fun message(c: Call): String {
        val user = c.user
        val choice = Catalog.choose(server.practices.roots, user.settings)
        val response = when {
            choice.needsPro && user.purchaseAskedFor != user.settings -> MessageResponse(purchaseRequired = true).also { user.purchaseAskedFor = user.settings }
            user.welcomePending -> MessageResponse(message = Message(id = "welcome-${user.id}", title = "Welcome${user.firstName?.let { ", $it" }.orEmpty()}",
                text = "Your practices and history are now saved to ${user.email}.")).also { user.welcomePending = false }
            !user.surveyShown && user.history.isNotEmpty() -> MessageResponse(survey = survey).also { user.surveyShown = true }
            else -> MessageResponse()
        }
        return reply(response)
    }

    private fun surveyAnswer(c: Call): String {
        if (c.field("surveyId") != "${survey.id}" || c.field("answerId").toIntOrNull() !in survey.answerIds) throw Refusal(400, "No such survey answer")
        return keep(c, "recordSurveyAnswer")
    }

    private fun submitCode(c: Call): String {
        val code = c.field("code").trim()
        c.user.kept += "submitCode" to c.fields
        // No code table here grants anything: a membership can only come from a verified purchase.
        return if (code.isEmpty()) failed("Enter a code.") else failed("$code is not a valid code.")
    }

    private fun purchase(c: Call, route: String): String {
        c.user.kept += route to c.fields
        return reply(PurchaseMembershipResponse(success = false, errorMessage = "This purchase could not be verified, so no membership was added."))
    }

    private fun restore(c: Call): String {
        c.user.kept += "restorePurchases" to c.fields
        return reply(RestorePurchasesResponse("No purchases restored", "No verified purchase was found for this account."))
    }

    val routes: Map<String, (Call) -> String> = mapOf(
        "signUp" to ::signUp, "login" to ::logIn, "logout" to { c -> creds.remove(c.fields["cred"]); "{}" },
        "updateEmail" to ::updateEmail, "updatePassword" to ::updatePassword, "forgotPassword" to ::forgotPassword,
        "deleteUser" to ::deleteUser, "unlinkFacebook" to { c -> unlink(c, "facebook") }, "unlinkGoogle" to { c -> unlink(c, "google") },
        "unlinkApple" to { c -> unlink(c, "apple") },
        "changePromotionalEmailStatus" to { c -> c.user.promotionalEmails = c.field("subscribe") == "true"; "{}" },
        "message" to ::message, "recordSurveyAnswer" to ::surveyAnswer, "submitCode" to ::submitCode,
        "recordFeedback" to { c -> c.required("feedback"); keep(c, "recordFeedback") },
        "recordLinkClicked" to { c -> keep(c, "recordLinkClicked") }, "recordEvent" to { c -> keep(c, "recordEvent") },
        "recordTeaserOptionSelected" to { c -> keep(c, "recordTeaserOptionSelected") },
        "recordPurchase" to { c -> purchase(c, "recordPurchase") }, "purchaseMembership" to { c -> purchase(c, "purchaseMembership") },
        "restorePurchases" to ::restore, "setAutoRenew" to { throw Refusal(409, "No subscription to renew") },
    )

    /**
     * The manifest for the caller's cred. A caller without a known cred becomes a new signed-out user with a new cred, and
     * so does one that sends an `email`, whatever address it holds: only the app's restart after logging out sends one.
     */
    fun manifest(c: Call): String {
        var cred = c.fields["cred"]
        if (c.fields["email"] != null) creds.remove(cred)
        val user = byCred(cred) ?: User(UUID.randomUUID().toString()).also { cred = newCred(it) }
        c.fields["languageOption"]?.takeIf { it.isNotEmpty() }?.let { user.language = it }
        val base = server.baseUrl
        val signedIn = user.email != null
        val feedback = Message(id = "practice-feedback", title = "How was your practice?", feedback = true, submitText = "Send", placeholder = "Tell us what you thought")
        return reply(Manifest(
            requestUrls = server.requestUrls,
            requiredUpdateMessage = server.requiredUpdateMessage,
            artworkUrlPrefix = "$base/images/",
            poseImageUrlPrefix = "$base/images/poses/",
            poseLibraryUrlPrefix = "$base/library/",
            showPosesOnTimeline = true,
            shareUrl = "$base/share",
            pushNotificationOpenUrl = "$base/news",
            practiceFeedbackMessage = feedback,
            menuContactMessage = feedback.copy(id = "contact", title = "Contact us", placeholder = "How can we help?"),
            supportLink = Link(id = "help", url = "$base/help", text = "Help", title = "Help"),
            displayLoginOnStart = server.loginOnStart && !signedIn,
            displayGoogleSignInButton = true,
            displayFacebookSignInButton = true,
            displayEnterCode = signedIn,
            displayLoginMenuButton = !signedIn,
            displayLogoutMenuButton = signedIn,
            loginTitle = "Log in", signUpTitle = "Create your account", welcomeTitle = "Barre at home, to your music",
            facebookLinked = "facebook" in user.linked, googleLinked = "google" in user.linked, appleLinked = "apple" in user.linked,
            hasPassword = user.password != null,
            displayNewPracticePage = true, displayHistoryPage = true, displayFavoritesPage = true, displayStatsPage = true,
            newPracticePageTitle = "New practice", historyPageTitle = "History", favoritesPageTitle = "Favorites",
            statsPageTitle = "Stats", offlinePracticesPageTitle = "Offline", menuPageTitle = "Menu", castContentTitle = "Barre practice",
            defaultAudioBalance = 0.5, defaultShowOverlay = true, defaultShowCountdown = true, defaultShowSubtitles = false,
            defaultDisplayEnglishNames = true,
            rewindPerSongLeftLimit = Duration(30.0), globalSongRewindLimit = Duration(120.0),
            loadingMessages = listOf("Choosing your exercises", "Matching the music", "Getting the video ready"),
            loadingMessageStartTimes = listOf(Duration(0.0), Duration(2.0), Duration(4.0)),
            storeUrl = "$base/store", rateUrl = "$base/store#rate", canClearHistory = true,
            menuLinks = listOf(Link(id = "faq", url = "$base/faq", text = "FAQ", title = "Questions and answers")),
            membershipButtonText = "Become a member",
            userStartDateText = user.email?.let { "Signed in as $it" },
            displayChangeLanguage = true,
            languageOptions = Language.entries.map { LanguageOption(language = it, displayName = it.name.lowercase().replaceFirstChar(Char::uppercase)) },
            defaultLanguage = Language.entries.find { it.name.equals(user.language, ignoreCase = true) } ?: Language.ENGLISH,
            videoQualities = listOf(VideoQuality(id = 1), VideoQuality(id = 2)),
            defaultVideoQualityId = 1,
            selectorSections = Catalog.selectorSections(),
            lengthSelectorItem = Catalog.item(SettingSelectorType.LENGTH, "Length"),
            settingRoots = server.practices.roots,
            onboardingConfig = OnboardingConfig(enabled = true, items = listOf(Catalog.item(SettingSelectorType.LEVEL, "Level"), Catalog.item(SettingSelectorType.PLAYLIST_TYPE, "Music"))),
            cred = cred,
            menuRestorePurchaseText = "Restore purchases",
            membershipConfig = MembershipConfig(
                title = "Membership", subtitle = "Every level, length and mix", purchaseButtonText = "Continue",
                products = ProductType.entries.flatMap { type -> ProductPeriod.entries.map { Product(productId = "${type.name.lowercase()}_${it.name.lowercase()}", period = it, type = type) } },
            ),
            sequenceIdToResume = server.practices.resumeSequenceId(user),
            isOfflineEnabled = true, offlineSequenceLimit = 3,
            hasProAccess = false,
            email = user.email,
            userId = user.id,
            receivingPromotionalEmails = user.promotionalEmails,
            numRecentSettingsToShow = 3,
            startScreenPrimaryMessages = listOf("Ready when you are"),
            startScreenSecondaryMessages = listOf("Pick a length and press start"),
        ))
    }
}
