/*
 * Resolves the user's practice-sequence settings from a tree of setting nodes in the manifest.
 * Each node's current option is the stored choice, else the node default, else the first available
 * option, and only the children of current options take part. rebuildCache flattens the reachable
 * nodes into two lookup maps and filters the selector sections, and most lookups, getMixConfig and
 * getRequestParams read those maps, so every change to a stored selection or to the length option
 * ids is followed by rebuildCache. Mix group amounts and subgroup flags are sent to the server
 * together with the node selections.
 */
package com.evradex.client

import com.evradex.Duration
import com.evradex.client.api.LengthOptionsRequest
import com.evradex.client.api.LengthOptionsResponse
import com.evradex.client.api.MixConfig
import com.evradex.client.api.MixGroup
import com.evradex.client.api.MixPreset
import com.evradex.client.api.SettingNode
import com.evradex.client.api.SettingOption
import com.evradex.client.api.SettingSelectorItem
import com.evradex.client.api.SettingSelectorSection
import com.evradex.client.api.SettingSelectorType
import com.evradex.client.api.SequenceLengthsRequest
import com.evradex.client.api.SequenceLengthsResponse
import com.evradex.client.controllers.start.NewPracticePage
import com.evradex.client.singleton.App
import com.evradex.client.singleton.Key
import com.evradex.client.singleton.Logger
import com.evradex.client.singleton.Network
import com.evradex.client.singleton.UserPrefs
import com.evradex.fromMinutes
import kotlin.math.abs
import kotlin.random.Random

/**
 * Keyed by selector type; if two reachable nodes share a type, the one visited later in
 * getAllNodes wins.
 */
private val nodesByType: MutableMap<SettingSelectorType, SettingNode> = mutableMapOf()

/**
 * Holds only nodes reachable through currently selected options, and stays stale until
 * rebuildCache runs again.
 */
private val nodesById: MutableMap<Int, SettingNode> = mutableMapOf()

/**
 * Sections whose items survived the filter in rebuildCache; getSections and findSelectorItem read
 * only this copy.
 */
private var cachedSections: List<SettingSelectorSection> = emptyList()

/**
 * Id of the newest length options request; a response for any other id is ignored, and null means
 * nothing is pending.
 */
private var lengthRequestId: Int? = null

/** Manages sequence settings — looks up values from the cached settings tree. */
object SequenceSettings {
    private fun findNode(type: SettingSelectorType): SettingNode? = nodesByType[type]

    private fun findNodeById(nodeId: Int): SettingNode? = nodesById[nodeId]

    /** Rebuilds the node lookups and the visible selector sections from the manifest. */
    private fun rebuildCache() {
        // Clearing first drops nodes that became unreachable after a selection change.
        nodesById.clear()
        nodesByType.clear()
        for (node in getAllNodes()) {
            nodesByType[node.type] = node
            nodesById[node.id] = node
        }
        // This must come after the map loop, because getMixConfig and getOptions read the maps
        // just filled. An item stays if it is the mix selector with a mix config in force, or its
        // node offers at least two options.
        cachedSections = manifest.selectorSections
            .map { section ->
                SettingSelectorSection(
                    section.title,
                    section.items.filter { item ->
                        item.type == SettingSelectorType.MIX && getMixConfig() != null || getOptions(item.type).size > 1
                    }
                )
            }
            .filter { it.items.isNotEmpty() }
        Logger.log("sequence_settings_cached")
    }

    /**
     * Flattening puts each option's child nodes before their parent, in manifest root order.
     */
    private fun getAllNodes(): List<SettingNode> = manifest.settingRoots.flatMap { flattenNode(it) }

    /** The node itself, preceded by the nodes reachable through its currently selected option. */
    private fun flattenNode(node: SettingNode): List<SettingNode> =
        (getCurrentOption(node)?.children?.flatMap { flattenNode(it) } ?: emptyList()) + node

    fun findSelectorItem(type: SettingSelectorType): SettingSelectorItem? {
        val item = getSections().flatMap { it.items }.find { it.type == type }
        // The manifest's length item is returned even when the length section was filtered out,
        // for example when only one length is offered.
        return item ?: if (type == SettingSelectorType.LENGTH) manifest.lengthSelectorItem else null
    }

    fun getSelectedOptionId(type: SettingSelectorType): Int? {
        val node = findNode(type) ?: return null
        // This is the raw stored id, which may be unavailable; getResolvedOptionId gives the
        // option actually in force.
        return UserPrefs.getInt(Key.SequenceSetting(node.id))
    }

    fun getSelectedLabel(type: SettingSelectorType): String? = findSelectorItem(type)?.label

    fun getSelectedDescription(type: SettingSelectorType): String? = findSelectorItem(type)?.description

    fun getSelectedTitle(type: SettingSelectorType): String? = findSelectorItem(type)?.let { it.title ?: it.label }

    /** Rebuilds the cache, applies the first mix preset if no group amount is set yet, and refreshes length options. */
    fun applyDefaultMix() {
        rebuildCache()
        val mix = getMixConfig()
        // The preset is applied only when no group has a stored amount; a stored 0 counts as set.
        if (mix != null && mix.groups.all { UserPrefs.getInt(Key.MixGroupAmount(it.id)) == null } && mix.presets.isNotEmpty()) {
            applyPreset(mix.presets.first())
        }
        updateLengthOptions()
    }

    fun getResolvedOptionId(type: SettingSelectorType): Int? {
        val node = findNode(type) ?: return null
        return getCurrentOptionId(node)
    }

    fun setOption(type: SettingSelectorType, optionId: Int, addRecent: Boolean = true) {
        // Throws if no reachable node has this type.
        val node = findNode(type)!!
        saveSetting(node.id, optionId, addRecent)
    }

    fun getOptionStrings(type: SettingSelectorType): List<String>? {
        val node = findNode(type) ?: return null
        return node.optionLabels
    }

    private fun saveSetting(nodeId: Int, optionId: Int, addRecent: Boolean) {
        val node = findNodeById(nodeId)!!
        if (addRecent) addRecentSelector(node.type)
        UserPrefs.setInt(Key.SequenceSetting(nodeId), optionId)
        Logger.logEvent("update_sequence_setting", mapOf("selectorType" to node.type, "type_id" to nodeId, "optionId" to optionId))
        // The new option may bring other child nodes or another mix config, so the cache is
        // rebuilt before subgroups are checked against it.
        rebuildCache()
        ensureSubgroupsEnabled()
        if (node.requiresLengthRefresh) updateLengthOptions()
    }

    /** Moves the selector type to the front of the recently used selectors. */
    fun addRecentSelector(selectorType: SettingSelectorType) {
        // With stored [B, A, C], selecting A stores [A, B, C].
        UserPrefs.setList(
            Key.RecentSettingSelectors,
            listOf(selectorType) + UserPrefs.getSettingSelectorTypeList(Key.RecentSettingSelectors).filter { it != selectorType }
        )
    }

    /** Enables every subgroup of a mix group in which no subgroup is enabled. */
    private fun ensureSubgroupsEnabled() {
        val mixConfig = getMixConfig() ?: return
        val subgroupsByGroup = mixConfig.subgroups.groupBy { it.groupId }
        for (group in mixConfig.groups) {
            val subgroups = subgroupsByGroup[group.id] ?: continue
            // An unset flag counts as disabled, so a group whose flags were never stored gets all
            // subgroups enabled.
            if (subgroups.none { UserPrefs.getBoolean(Key.MixSubgroupEnabled(it.id)) == true }) {
                Logger.logEvent("set_all_subgroups_enabled", mapOf("groupId" to group.id))
                for (subgroup in subgroups) {
                    UserPrefs.setBoolean(Key.MixSubgroupEnabled(subgroup.id), true)
                }
            }
        }
    }

    fun getAllSelectorTypes(): List<SettingSelectorType> = getSections().flatMap { it.items }.map { it.type }

    fun getMixConfig(): MixConfig? {
        // The first node in map order whose current option carries a mix config wins.
        for (node in nodesById.values) {
            val mixConfig = getCurrentOption(node)?.mixConfig ?: continue
            return mixConfig
        }
        return null
    }

    fun getMixGroupAmount(group: MixGroup): Int = UserPrefs.getInt(Key.MixGroupAmount(group.id)) ?: 0

    fun getOptionDisplayName(type: SettingSelectorType, option: SettingOption): String = if (type == SettingSelectorType.LENGTH) {
        Strings.formatLength(option.label)
    } else {
        option.label
    }

    fun getOptions(type: SettingSelectorType): List<SettingOption> {
        val node = findNode(type) ?: return emptyList()
        return getAvailableOptions(node)
    }

    /** Length options are limited to the ids last sent by the server, if any. */
    private fun getAvailableOptions(node: SettingNode): List<SettingOption> {
        if (node.type == SettingSelectorType.LENGTH) {
            // An empty list means no server answer is stored yet, so every option is offered.
            val lengthOptionIds = UserPrefs.getIntList(Key.LengthOptionIds)
            if (lengthOptionIds.isNotEmpty()) {
                return node.options.filter { it.id in lengthOptionIds }
            }
        }
        return node.options
    }

    private fun getCurrentOptionId(node: SettingNode): Int? {
        val availableIds = getAvailableOptions(node).map { it.id }
        if (availableIds.isEmpty()) return null
        val allIds = node.options.map { it.id }
        // Stored choice first, then the node default, then the first available id; either id is
        // dropped if matchOptionId rejects it.
        return UserPrefs.getInt(Key.SequenceSetting(node.id))?.let { matchOptionId(availableIds, node, allIds, it) }
            ?: node.defaultOptionId?.let { matchOptionId(availableIds, node, allIds, it) }
            ?: availableIds.first()
    }

    /** Returns the id if it is available; for length, falls back to the nearest available length. */
    private fun matchOptionId(availableIds: List<Int>, node: SettingNode, allIds: List<Int>, optionId: Int): Int? {
        if (optionId in availableIds) return optionId
        // Non-length ids and ids unknown to the node give null, so the caller falls through to the
        // next candidate.
        if (node.type != SettingSelectorType.LENGTH || optionId !in allIds) return null
        val index = allIds.indexOf(optionId)
        // Nearest by position in the full list: allIds [10, 20, 30, 40], available [10, 40],
        // stored 30 at index 2 gives distances 2 and 1, so 40. On a tie the earlier available id
        // wins. availableIds is non-empty because getCurrentOptionId returns early otherwise.
        return availableIds.minByOrNull { abs(allIds.indexOf(it) - index) }!!
    }

    private fun getCurrentOption(node: SettingNode): SettingOption? {
        val id = getCurrentOptionId(node) ?: return null
        return node.options.find { it.id == id }
    }

    fun getRecentSelectors(count: Int): List<SettingSelectorType> {
        val allTypes = getAllSelectorTypes()
        // Recent types that are no longer shown are skipped; with count 3, recent [C] and shown
        // [A, B, C], the result is [C, A, B].
        val recent = UserPrefs.getSettingSelectorTypeList(Key.RecentSettingSelectors).filter { it in allTypes }
        return if (recent.size < count) {
            recent + allTypes.filter { it !in recent }.take(count - recent.size)
        } else {
            recent.take(count)
        }
    }

    fun getSelectedValueText(type: SettingSelectorType): String? {
        if (type == SettingSelectorType.MIX) {
            val mixConfig = getMixConfig() ?: return null
            // Preset name first, then the stored only-group, then the single group with a positive
            // amount, else the variety text.
            val label = getSelectedPreset(mixConfig)?.name ?: getOnlyMixGroup(mixConfig)?.name?.let(Strings::groupName)
            return label ?: (
                mixConfig.groups.filter { getMixGroupAmount(it) > 0 }.singleOrNull()?.name?.let(Strings::groupName)
                    ?: Strings.mixVariety()
                )
        }
        val node = findNode(type) ?: return null
        val option = getCurrentOption(node) ?: return null
        return getOptionDisplayName(node.type, option)
    }

    private fun getSelectedPreset(mixConfig: MixConfig): MixPreset? {
        val id = UserPrefs.getInt(Key.MixSelectedPreset) ?: return null
        return mixConfig.presets.find { it.id == id }
    }

    private fun getOnlyMixGroup(mixConfig: MixConfig): MixGroup? {
        val id = UserPrefs.getInt(Key.MixOnlyGroup) ?: return null
        return mixConfig.groups.find { it.id == id }
    }

    fun getLengthText(): String? {
        val node = findNode(SettingSelectorType.LENGTH) ?: return null
        return getCurrentOption(node)?.label
    }

    fun getRequestParams(): Map<Int, Int> {
        // Keys are node ids; nodes with no available option are left out.
        val nodeParams = nodesById.entries
            .mapNotNull { (id, node) -> getCurrentOptionId(node)?.let { id to it } }
            .toMap()
        // Mix ids are added last, so on a key clash the mix value wins.
        return nodeParams + getMixAmounts()
    }

    private fun getMixAmounts(): Map<Int, Int> {
        val mixConfig = getMixConfig() ?: return emptyMap()
        val onlyGroup = getOnlyMixGroup(mixConfig)
        // A stored only-group gets 100 and every other group 0, whatever amounts are stored.
        val groupAmounts = mixConfig.groups.associate { group ->
            val amount = when {
                onlyGroup == null -> UserPrefs.getInt(Key.MixGroupAmount(group.id)) ?: 0
                onlyGroup == group -> 100
                else -> 0
            }
            group.id to amount
        }
        val subgroupAmounts = mixConfig.subgroups.associate { subgroup ->
            subgroup.id to (if (UserPrefs.getBoolean(Key.MixSubgroupEnabled(subgroup.id)) == true) 1 else 0)
        }
        return groupAmounts + subgroupAmounts
    }

    fun applyPreset(preset: MixPreset) {
        Logger.logEvent("mix_selected_preset", mapOf("presetId" to preset.id))
        // Throws unless the current options carry a mix config.
        val mixConfig = getMixConfig()!!
        UserPrefs.setInt(Key.MixSelectedPreset, preset.id)
        // Groups missing from the preset keep their previously stored amount.
        preset.amounts.forEach { (id, amount) -> UserPrefs.setInt(Key.MixGroupAmount(id), amount) }
        mixConfig.subgroups.forEach {
            UserPrefs.setBoolean(Key.MixSubgroupEnabled(it.id), it.id in preset.subgroupIds)
        }
        // Exactly one group with a positive preset amount becomes the only-group; none or several
        // clear it.
        val onlyActiveGroup = mixConfig.groups.filter { (preset.amounts[it.id] ?: 0) > 0 }.singleOrNull()
        if (onlyActiveGroup != null) UserPrefs.setInt(Key.MixOnlyGroup, onlyActiveGroup.id) else UserPrefs.remove(Key.MixOnlyGroup)
    }

    fun getSections(): List<SettingSelectorSection> = cachedSections

    /** The id of the length option in force, the key of the server's sequence tokens. */
    val selectedLength: Int?
        get() = getResolvedOptionId(SettingSelectorType.LENGTH)

    /** The selected practice length; a length option's label is its number of minutes. */
    val workoutTime: Duration?
        get() = getLengthText()?.toDoubleOrNull()?.let { fromMinutes(it) }

    /** Asks the server for a sequence token per length for the current settings; null on failure. */
    fun fetchSequenceLengths(callback: (SequenceLengthsResponse?) -> Unit) {
        Network.send(SequenceLengthsRequest(getRequestParams())) { text ->
            callback(text?.let { SequenceLengthsResponse.fromJson(it) })
        }
    }

    /** Drops the stored selections, so every setting goes back to its default. */
    fun reset() {
        // Only currently reachable nodes are cleared; stored choices of hidden nodes, mix
        // preferences and length ids remain.
        nodesById.keys.toList().forEach { UserPrefs.remove(Key.SequenceSetting(it)) }
        rebuildCache()
    }

    // Length options request

    fun updateLengthOptions() {
        // A newer call overwrites this id, so the older response fails the check below.
        val requestId = Random.nextInt()
        lengthRequestId = requestId
        Network.send(LengthOptionsRequest(getRequestParams())) { text ->
            if (text == null) return@send App.showError()
            val response = LengthOptionsResponse.fromJson(text)
            if (requestId != lengthRequestId) return@send
            lengthRequestId = null

            // Read before storing the new ids, so the page refreshes only when the length in force
            // actually changes.
            val prev = getResolvedOptionId(SettingSelectorType.LENGTH)
            UserPrefs.setList(Key.LengthOptionIds, response.optionIds)
            // The new ids can hide or show the length selector and change its option's children.
            rebuildCache()
            if (prev != getResolvedOptionId(SettingSelectorType.LENGTH)) {
                NewPracticePage.refreshLengthOptions()
            }
        }
    }
}
