package com.evradex.client.singleton

import com.evradex.client.api.SettingSelectorType

/**
 * A stored preference: key is the name it is saved under in UserPrefs, and T the type of its value.
 */
sealed class Key<T>(val key: String) {
    object Language : Key<String>("language")
    object LengthOptionIds : Key<List<Int>>("lengthOptionIds")
    object LinkedPracticeId : Key<String>("linkedPracticeId")
    object LinkedSequenceId : Key<String>("linkedSequenceId")
    object LoadingNumViews : Key<Int>("loadingNumViews")
    object StartNumViews : Key<Int>("startNumViews")
    object MixOnlyGroup : Key<Int>("mixOnlyGroup")
    object MixSelectedPreset : Key<Int>("mixSelectedPreset")
    /** JSON list of the downloads still running. */
    object OfflineDownloadsInProgress : Key<String>("offlineDownloadsInProgress")
    /** JSON list of the downloaded practices. */
    object OfflinePractices : Key<String>("offlinePractices")
    object PendingRequestIds : Key<List<String>>("pendingRequestIds")
    object RecentSettingSelectors : Key<List<SettingSelectorType>>("recentSettingSelectors")
    object WeekStart : Key<Int>("weekStart")

    class MixGroupAmount(groupId: Int) : Key<Int>("mixGroupAmount_$groupId")
    class MixSubgroupEnabled(subgroupId: Int) : Key<Boolean>("mixSubgroupEnabled_$subgroupId")
    /** A stored request not yet sent; id is its place in PendingRequestIds. */
    class PendingRequest(id: String) : Key<String>("pendingRequest_$id")
    class SequenceSetting(nodeId: Int) : Key<Int>("sequenceSetting_$nodeId")

    override fun toString() = key
}
