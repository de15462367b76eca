/*
 * Holds the app's server-supplied configuration (page visibility, titles, sign-in options,
 * practice defaults, subscriptions, language and video choices, offline limits and account state)
 * as one serializable data class. Text is turned into a Manifest only through the companion's
 * parse, which decodes with the shared json instance from com.evradex. The two member functions
 * derive answers by combining several boolean flags.
 */
package com.evradex.client.api

import com.evradex.Duration
import com.evradex.json
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString

/**
 * Every constructor parameter has a default, so kotlinx.serialization treats each key as optional
 * and a payload that omits a field decodes to that default. An empty object decodes to Manifest(),
 * with empty strings and lists, false flags, null optionals, Duration.ZERO limits and
 * Language.ENGLISH. receivingPromotionalEmails is the only var, so it can change after decoding;
 * as a data class property it still takes part in equals, hashCode and copy.
 */
@Serializable
data class Manifest(
  val requestUrls: RequestUrls = RequestUrls(),

  val artworkUrlPrefix: String = "",
  val poseImageUrlPrefix: String = "",
  val poseLibraryUrlPrefix: String = "",

  val showPosesOnTimeline: Boolean = false,

  val shareUrl: String? = null,
  val practiceFeedbackMessage: Message? = null,
  val menuContactMessage: Message? = null,
  val supportLink: Link? = null,
  val requiredUpdateMessage: Message? = null,

  val displayChangeLanguage: Boolean = false,
  val displayLoginOnStart: Boolean = false,
  val displayAppleSignInButton: Boolean = false,
  val displayGoogleSignInButton: Boolean = false,
  val displayFacebookSignInButton: Boolean = false,
  val displayEnterCode: Boolean = false,
  val displayMembershipOnStartClicked: Boolean = false,
  val displayLoginMenuButton: Boolean = false,
  val displayLogoutMenuButton: Boolean = false,

  val loginTitle: String? = null,
  val loginSubtitle: String? = null,
  val signUpTitle: String? = null,
  val signUpSubtitle: String? = null,
  val welcomeTitle: String? = null,

  val facebookLinked: Boolean = false,
  val googleLinked: Boolean = false,
  val appleLinked: Boolean = false,
  val hasPassword: Boolean = false,

  // Main Menu Pages
  val displayNewPracticePage: Boolean = false,
  val displayHistoryPage: Boolean = false,
  val displayFavoritesPage: Boolean = false,
  val displayStatsPage: Boolean = false,

  val newPracticePageTitle: String = "",
  val historyPageTitle: String = "",
  val favoritesPageTitle: String = "",
  val statsPageTitle: String = "",
  val offlinePracticesPageTitle: String = "",
  val menuPageTitle: String = "",
  val castContentTitle: String = "",

  // Practice Settings
  val defaultAudioBalance: Double = 0.0,
  val defaultShowOverlay: Boolean = false,
  val defaultKeepTimelineVisible: Boolean = false,
  val defaultShowCountdown: Boolean = false,
  val defaultShowSubtitles: Boolean = false,
  val defaultDisplayEnglishNames: Boolean = false,
  val defaultDisplaySanskritNames: Boolean = false,

  // Practice
  val pauseForSongLoading: Boolean = false,
  val rewindPerSongLeftLimit: Duration = Duration.ZERO,
  val globalSongRewindLimit: Duration = Duration.ZERO,
  val loadingMessages: List<String> = emptyList(),
  val loadingMessageStartTimes: List<Duration> = emptyList(),

  val subscriptions: List<Subscription> = emptyList(),

  val menuLinks: List<Link> = emptyList(),
  val giftLink: Link? = null,

  val facebookCommunityUrl: String? = null,
  val instagramUrl: String? = null,
  val storeUrl: String? = null,
  val rateUrl: String? = null,
  val updateEmailLink: Link? = null,
  val canClearHistory: Boolean = false,
  val paymentProvider: String? = null,

  val membershipButtonText: String? = null,

  val userStartDateText: String? = null,

  val languageOptions: List<LanguageOption> = emptyList(),
  val defaultLanguage: Language = Language.ENGLISH,

  val videoQualities: List<VideoQuality> = emptyList(),
  val defaultVideoQualityId: Int = 0,

  val selectorSections: List<SettingSelectorSection> = emptyList(),
  val lengthSelectorItem: SettingSelectorItem? = null,
  val settingRoots: List<SettingNode> = emptyList(),

  val onboardingConfig: OnboardingConfig? = null,

  val cred: String? = null,

  val menuRestorePurchaseText: String? = null,

  val membershipConfig: MembershipConfig = MembershipConfig(),

  val sequenceIdToResume: String? = null,

  val offlineRequiresPro: Boolean = false,
  val isOfflineEnabled: Boolean = false,
  val offlineSequenceLimit: Int = 0,

  val hasProAccess: Boolean = false,

  val email: String? = null,

  val userId: String? = null,

  var receivingPromotionalEmails: Boolean = false,

  val webVersionUrl: String = "",
  val webVersionText: String = "",

  val appLinks: List<AppLink> = emptyList(),
  val historyDeepLinks: List<AppLink> = emptyList(),
  val pushNotificationOpenUrl: String? = null,

  val defaultFirstDayOfWeekIsMonday: Boolean = false,
  val numRecentSettingsToShow: Int = 0,

  val startScreenPrimaryMessages: List<String> = emptyList(),
  val startScreenSecondaryMessages: List<String> = emptyList()
) : Response {
  // True when at least one of the three provider flags is set; hasPassword is not considered. For
  // example, googleLinked = true with the other two false gives true, while hasPassword = true
  // alone gives false.
  fun hasSocialLink(): Boolean = facebookLinked || googleLinked || appleLinked

  // True when the history page or the favorites page is enabled; the stats and new-practice flags
  // play no part. Both flags false, as in the defaults, gives false.
  fun supportsSequenceHistory(): Boolean = displayHistoryPage || displayFavoritesPage

  companion object {
    /**
     * Decodes with the shared json instance, so that instance's configuration governs how the text
     * is read. Malformed JSON or a value of the wrong type makes decodeFromString throw rather
     * than return a partial Manifest.
     */
    fun parse(str: String): Manifest = json.decodeFromString<Manifest>(str)
  }
}
