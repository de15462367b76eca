/*
 * Serializable record of one history entry; every field has a default, so decoding accepts missing
 * keys and a bare constructor yields an empty entry.
 */
package com.evradex.client.api

import com.evradex.Duration
import kotlinx.serialization.Serializable

/**
 * Missing durations fall back to Duration.ZERO, the fraction completed to 0.0, and appType to
 * ORIGINAL.
 */
@Serializable
data class HistoryItem(
  val sequenceId: String = "",
  val poseListItems: List<PoseListItem> = listOf(),
  val displayStart: Boolean = false,
  val displaySave: Boolean = false,
  val songs: List<Song> = listOf(),
  val selectors: List<SettingSelectorValue> = listOf(),
  val primaryText: String = "",
  val date: String = "",
  val timestamp: Duration = Duration.ZERO,
  val practiceId: String = "",
  val appType: AppType = AppType.ORIGINAL,
  val totalTime: Duration = Duration.ZERO,
  val proportionCompleted: Double = 0.0
) : Response
