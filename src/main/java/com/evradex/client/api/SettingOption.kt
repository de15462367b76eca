package com.evradex.client.api

import kotlinx.serialization.Serializable

/**
 * A choice of a SettingNode; children are the nodes that apply while it is selected.
 */
@Serializable
data class SettingOption(
    val id: Int = 0,
    val label: String = "",
    val children: List<SettingNode> = emptyList(),
    val mixConfig: MixConfig? = null,
    val samples: List<SongSample> = emptyList(),
    val helpText: String? = null,
    val audioSample: String? = null,
    val audioSampleUrls: List<String> = emptyList(),
    val requiresPro: Boolean = false,
    val groupIndicies: List<Int>? = null,
    val videoUrl: String? = null,
    val showDuringOnboarding: Boolean = true
) : Response
