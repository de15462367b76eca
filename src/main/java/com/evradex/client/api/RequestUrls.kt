/*
 * Holds the addresses the client uses for its requests, one string property per action such as
 * login, history, playlist, feedback or event recording, filled from a serialized payload. Callers
 * read a property by name to get the address for that request. The class implements Response, so
 * an instance can be passed wherever that type is expected.
 */
package com.evradex.client.api

import kotlinx.serialization.Serializable

/**
 * The serialization plugin builds a serializer from the constructor, matching each property name
 * to a payload key. Because every property has a default, a payload that omits any key still
 * decodes, and that property keeps its default.
 */
@Serializable
data class RequestUrls(
    val deleteUser: String = "",
    val forgotPassword: String = "",
    val latestPayment: String = "",
    val issueRefund: String = "",
    val setAutoRenew: String = "",

    val recordCastStarted: String = "",
    val recordCastEnded: String = "",
    val recordError: String = "",
    val recordLinkClicked: String = "",
    val recordProgress: String = "",
    val recordPracticeFinished: String = "",
    val recordPracticeStarted: String = "",
    val recordPlaylistStarted: String = "",
    val recordPurchase: String = "",
    val recordSongPlay: String = "",
    val recordFeedback: String = "",
    val recordSurveyAnswer: String = "",

    val regenPlaylist: String = "",

    val login: String = "",
    val logout: String = "",
    val signUp: String = "",
    val updateEmail: String = "",
    val unlinkFacebook: String = "",
    val unlinkGoogle: String = "",
    val unlinkApple: String = "",
    val updatePassword: String = "",
    val restorePurchases: String = "",

    val history: String = "",
    val generate: String = "",
    val practice: String = "",
    val playlist: String = "",
    val message: String = "",
    val updateHistorySequenceFavorited: String = "",
    val renameHistorySequence: String = "",
    val deleteAllHistory: String = "",
    val deleteHistoryItem: String = "",
    val submitCode: String = "",
    val purchaseMembership: String = "",
    val changePromotionalEmailStatus: String = "",
    val setSongFeedback: String = "",
    val lengthOptions: String = "",
    val playbackUrl: String = "",
    val cancelStitch: String = "",
    val offlineUrl: String = "",
    val historyDetails: String = "",
    val stitchProgress: String = "",
    val sequenceLengths: String = "",
    val recordEvent: String = "",
    val recordTeaserOptionSelected: String = ""
) : Response
