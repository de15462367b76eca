/*
 * Backs a screen that sets how much each group of the mix config contributes, plus presets,
 * per-subgroup on/off flags and an optional "only" group, all stored in UserPrefs. MixView reads
 * state through the query methods. User actions write preferences, refresh the view and call
 * applySettings to update length options. Amount and subgroup changes also drop any selected
 * preset. The config is read once at construction and indexed by id and by group. selectedGroup is
 * in-memory state for which group is expanded. In selector mode (onboardingIndex set), the
 * recent-selector record is skipped and back simply pops the screen.
 */
package com.evradex.client.controllers

import com.evradex.client.SequenceSettings
import com.evradex.client.ViewController
import com.evradex.client.api.MixGroup
import com.evradex.client.api.MixPreset
import com.evradex.client.api.MixSubgroup
import com.evradex.client.api.SettingSelectorItem
import com.evradex.client.api.SettingSelectorType
import com.evradex.client.singleton.App
import com.evradex.client.singleton.Key
import com.evradex.client.singleton.Logger
import com.evradex.client.singleton.UserPrefs
import com.evradex.client.views.MixView
import kotlin.math.roundToInt

class MixViewController(
    val selectorItem: SettingSelectorItem,
    val onboardingIndex: Int? = null,
    val onboardingCount: Int? = null,
    private val onFinishFn: () -> Unit = {},
) : ViewController() {
    // Construction throws if SequenceSettings has no mix config.
    private val config = SequenceSettings.getMixConfig()!!

    private val groupsById = config.groups.associateBy { it.id }
    // Keyed by the MixGroup object itself. Every subgroup's groupId must match a config group, or
    // construction throws.
    private val subgroupsByGroup = config.subgroups.groupBy { groupsById[it.groupId]!! }

    private val mixOnlyGroup: MixGroup?
        get() = UserPrefs.getInt(Key.MixOnlyGroup)?.let { groupsById[it] }

    val groups = config.groups

    fun getAmountPercent(group: MixGroup): Int {
        val amount = SequenceSettings.getMixGroupAmount(group)
        // Rounds the stored amount to a step of 1/totalAmount and expresses it as a percent with
        // integer division. For example, amount 37 with totalAmount 10 gives 3.7, rounded to 4,
        // then 400 / 10 = 40. With totalAmount 3 and amount 50, 1.5 rounds to 2 and 200 / 3 gives
        // 66.
        return (amount.toDouble() / 100 * totalAmount).roundToInt() * 100 / totalAmount
    }

    private fun getSubgroups(group: MixGroup) = subgroupsByGroup[group] ?: listOf()

    val totalAmount = config.totalAmount

    val presets: List<MixPreset> =
        config.presets.map {
            // A preset whose subgroupIds match none of the config's subgroups, including an empty
            // list, is given every subgroup id of the config instead.
            val subgroups = if (config.subgroups.none { subgroup -> it.subgroupIds.contains(subgroup.id) }) {
                config.subgroups.map { subgroup -> subgroup.id }
            } else {
                it.subgroupIds
            }
            MixPreset(it.id, it.name, it.amounts, subgroups)
        }

    fun isPresetSelected(preset: MixPreset): Boolean {
        val selectedPreset = UserPrefs.getInt(Key.MixSelectedPreset)
        // A missing preference means no preset is selected, so this returns false for every
        // preset.
        return selectedPreset != null && preset.id == selectedPreset
    }

    // A subgroup with no stored flag counts as disabled.
    fun isSubgroupEnabled(subgroup: MixSubgroup): Boolean = UserPrefs.getBoolean(Key.MixSubgroupEnabled(subgroup.id)) ?: false

    fun hasSubgroups(group: MixGroup) = getSubgroups(group).isNotEmpty()

    private fun getGroupForSubgroup(subgroup: MixSubgroup) = groupsById[subgroup.groupId]!!

    fun getGroupSubgroups(group: MixGroup) = subgroupsByGroup[group] ?: listOf()

    // Starts with the first group expanded, or none if the config has no groups.
    private var selectedGroup: MixGroup? = groups.firstOrNull()

    // A group whose amount rounds to 0% is always selectable. Otherwise it is selectable only
    // while some other group is the "only" group.
    fun isGroupSelectable(group: MixGroup): Boolean {
        if (getAmountPercent(group) == 0) {
            return true
        }
        val mixOnlyGroup = mixOnlyGroup ?: return false
        return mixOnlyGroup != group
    }

    fun isSelectedGroup(group: MixGroup) = selectedGroup == group

    fun isMixOnlyGroup(group: MixGroup) = mixOnlyGroup?.id == group.id

    // onboardingIndex and onboardingCount are both set or both null, as the init block checks.
    fun isSelectorMode() = onboardingIndex != null

    private fun applySettings() {
        SequenceSettings.updateLengthOptions()
        if (!isSelectorMode()) {
            SequenceSettings.addRecentSelector(SettingSelectorType.MIX)
        }
    }

    private fun updateMixOnlyGroup(group: MixGroup?) {
        // Writes only when the value changes. Clearing removes the key, and only setting a group
        // is logged.
        if (mixOnlyGroup != group) {
            if (group == null) {
                UserPrefs.remove(Key.MixOnlyGroup)
            } else {
                Logger.logEvent("mix_only_selectoed", mapOf("groupId" to group.id))
                UserPrefs.setInt(Key.MixOnlyGroup, group.id)
            }
        }
    }

    fun setGroupAmount(
        group: MixGroup,
        amount: Int,
        only: Boolean,
    ) {
        // Refuses a zero amount when every other group already rounds to 0%. Refreshing the view
        // puts the control back to the stored value.
        if (amount == 0 && config.groups.all { it == group || getAmountPercent(it) == 0 }) {
            view.refresh()
            return // Cannot have all groups set to 0
        }

        UserPrefs.setInt(Key.MixGroupAmount(group.id), amount)
        // Setting an amount without "only" clears any existing only group.
        updateMixOnlyGroup(if (only) group else null)

        // A manual amount change means the mix no longer matches a preset.
        if (UserPrefs.getInt(Key.MixSelectedPreset) != null) {
            UserPrefs.remove(Key.MixSelectedPreset)
        }

        Logger.logEvent("mix_set_group_amount", mapOf("groupId" to group.id, "amount" to amount, "only" to only))
        view.refresh()
        applySettings()
    }

    fun selectPreset(preset: MixPreset) {
        // Re-selecting the current preset does nothing. Choosing a new one also collapses the
        // expanded group.
        if (!isPresetSelected(preset)) {
            SequenceSettings.applyPreset(preset)
            applySettings()
            selectedGroup = null
            view.refresh()
        }
    }

    fun toggleGroupSelection(group: MixGroup) {
        // Groups without subgroups cannot expand, so taps on them are ignored.
        if (hasSubgroups(group)) {
            selectedGroup = if (isSelectedGroup(group)) {
                null
            } else {
                group
            }
            view.refresh()
        }
    }

    /**
     * Enables or disables a subgroup, unless it is the only enabled subgroup of its group.
     */
    fun toggleSubgroup(subgroup: MixSubgroup) {
        val group = getGroupForSubgroup(subgroup)
        // True when the current flags differ from "only this subgroup enabled". For example, with
        // A and B where only A is on, toggling A finds no difference and returns, so the last
        // enabled subgroup stays on. With both on, B differs, so A turns off.
        val willToggleSubgroup =
            getSubgroups(group).any {
                val shouldEnableSubgroup = it == subgroup
                shouldEnableSubgroup != isSubgroupEnabled(it)
            }

        if (!willToggleSubgroup) {
            return
        }

        Logger.logEvent("mix_toggle_subgroup", mapOf("subgroupId" to subgroup.id, "enabled" to !isSubgroupEnabled(subgroup)))

        // Flips the stored flag, with a missing value read as false.
        UserPrefs.setBoolean(Key.MixSubgroupEnabled(subgroup.id), !(UserPrefs.getBoolean(Key.MixSubgroupEnabled(subgroup.id)) ?: false))

        // The view is refreshed here only when a preset was cleared.
        if (UserPrefs.getInt(Key.MixSelectedPreset) != null) {
            UserPrefs.remove(Key.MixSelectedPreset)
            view.refresh()
        }

        applySettings()
    }

    // In selector mode this pops the screen without calling onFinishFn.
    override fun onBackPressed() {
        if (isSelectorMode()) {
            App.popViewController()
        } else {
            finish()
        }
    }

    // In selector mode only the callback runs and the screen is not popped here.
    fun finish() {
        onFinishFn()
        if (!isSelectorMode()) {
            App.popViewController()
        }
    }

    // Declared after the fields it may read. The init block below runs after it, so refresh sees a
    // built view.
    override val view = MixView(this)

    init {
        // Throws IllegalStateException when only one of the two onboarding values is given.
        check((onboardingIndex == null) == (onboardingCount == null))
        view.refresh()
    }
}
