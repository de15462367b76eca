package com.evradex.client.controllers

import com.evradex.client.MediaSampleManager
import com.evradex.client.SequenceSettings
import com.evradex.client.ViewController
import com.evradex.client.api.SettingSelectorType
import com.evradex.client.resources.Image
import com.evradex.client.resources.Images
import com.evradex.client.views.SelectorView

/**
 * A list of options to choose one from: the options of a setting (type), or given options such as
 * a survey's answers (options, onChanged). Tapping a row selects it and plays its sample, if it has
 * one; Select saves the choice, closes the screen and runs onFinish. With onboardingIndex and
 * onboardingCount it is one step of the onboarding, with dots and Skip.
 */
class SelectorViewController(
    private val type: SettingSelectorType? = null,
    private val onFinish: () -> Unit = {},
    val title: String? = null,
    val subtitle: String? = null,
    val onboardingIndex: Int? = null,
    val onboardingCount: Int? = null,
    options: List<SelectorOption>? = null,
    private val onChanged: ((Int) -> Unit)? = null,
    initialSelectedId: Int? = null,
) : ViewController() {
    private val allOptions: List<SelectorOption> = options
        ?: SequenceSettings.getOptions(type!!)
            .map { SelectorOption.fromSettingOption(type, it) }
            .filter { onboardingIndex == null || it.showDuringOnboarding }

    var selectedOptionId: Int? = initialSelectedId ?: type?.let { SequenceSettings.getResolvedOptionId(it) }
        private set

    /** The labels of the option groups, when the setting has groups; each option lists its groups. */
    val groupLabels: List<String>? = type?.let { SequenceSettings.getOptionStrings(it) }?.takeIf { it.isNotEmpty() }

    /** Set by the view's group buttons; starts at the group of the selected option. */
    var selectedGroup: Int = allOptions.firstOrNull { it.id == selectedOptionId }?.groupIndicies?.firstOrNull() ?: 0

    /** The options of the selected group, or all of them when there are no groups. */
    val options: List<SelectorOption>
        get() = if (groupLabels == null) allOptions else allOptions.filter { it.groupIndicies?.contains(selectedGroup) ?: true }

    val sampleManager: MediaSampleManager? = type?.let { MediaSampleManager.managers[it] }

    val image: Image? = null

    val showOnboarding: Boolean
        get() = onboardingIndex != null && onboardingCount != null

    /** Playlist samples are songs, so their names are shown while they play. */
    val showAttribution: Boolean
        get() = type == SettingSelectorType.PLAYLIST_TYPE && sampleManager != null

    val sampleIcon: Image?
        get() = sampleManager?.let { Images.visualizerWhite() }

    override val view = SelectorView(this)

    override fun onViewBecameVisible() {
        sampleManager?.prepare()
        playSample()
    }

    override fun release() {
        sampleManager?.stop()
        view.updatePlayer(null)
    }

    fun onSelectOption(id: Int) {
        selectedOptionId = id
        view.reloadTable()
        playSample()
    }

    fun onSkippedSong() = playSample()

    fun onSelectClicked() {
        selectedOptionId?.let { id ->
            type?.let { SequenceSettings.setOption(it, id) }
            onChanged?.invoke(id)
        }
        close()
    }

    /** Leaves an onboarding step without changing the setting. */
    fun onSkipClicked() = close()

    private fun close() {
        release()
        onBackPressed()
        onFinish()
    }

    private fun playSample() {
        val manager = sampleManager ?: return
        manager.stop()
        val option = options.firstOrNull { it.id == selectedOptionId && it.hasAudioSample }
        val (player, _) = option?.let { manager.playerAndSample(allOptions.indexOf(it)) } ?: (null to null)
        if (player != null) manager.play()
        view.updatePlayer(player)
        view.setAttributionText(option?.label)
    }
}
