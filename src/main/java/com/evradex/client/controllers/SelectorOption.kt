/*
 * Describes one choice in a settings selector, built from an API SettingOption by
 * fromSettingOption, which takes the label from SequenceSettings by selector type and folds the
 * option's audio fields into one flag.
 */
package com.evradex.client.controllers

import com.evradex.client.SequenceSettings
import com.evradex.client.api.SettingOption
import com.evradex.client.api.SettingSelectorType

data class SelectorOption(
	val id: Int,
	val label: String,
	val helpText: String? = null,
	val hasAudioSample: Boolean = false,
	val requiresPro: Boolean = false,
	val groupIndicies: List<Int>? = null,
	val videoUrl: String? = null,
	val showDuringOnboarding: Boolean = true,
) {

	companion object {
		fun fromSettingOption(type: SettingSelectorType, option: SettingOption) = SelectorOption(
			id = option.id,
			label = SequenceSettings.getOptionDisplayName(type, option),
			helpText = option.helpText,
			hasAudioSample = option.audioSample != null || option.audioSampleUrls.isNotEmpty(),
			requiresPro = option.requiresPro,
			groupIndicies = option.groupIndicies,
			videoUrl = option.videoUrl,
			showDuringOnboarding = option.showDuringOnboarding,
		)
	}
}
