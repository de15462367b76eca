/*
 * Holds a sequence decoded as a Response, made up of its pose list items, lists of Duration times,
 * display strings and boolean support flags.
 */
package com.evradex.client.api

import com.evradex.Duration
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so kotlinx.serialization uses an empty string, an empty list,
 * zero, Duration.ZERO or false for any field missing from the input instead of failing.
 */
@Serializable
public data class Sequence(
    val sequenceId: String = "",
    val poseListItems: List<PoseListItem> = listOf(),
    val poseListItemTimes: List<Duration> = listOf(),
    val snapTimes: List<Duration> = listOf(),
    val visualTypeId: Int = 0,
    val postPracticeMessage: String = "",
    val songAttribution: String = "",
    val trackerLabel: String = "",
    val readyOverlayStrings: List<String> = listOf(),
    val totalTime: Duration = Duration.ZERO,

    val supportsPoseNames: Boolean = false,
    val supportsSanskritNames: Boolean = false,
    val supportsClosedCaptions: Boolean = false,
    val supportsCountdown: Boolean = false,
    val supportsOverlay: Boolean = false,
    val supportsMirror: Boolean = false,
    val supportsPoseTimeline: Boolean = false
) : Response
