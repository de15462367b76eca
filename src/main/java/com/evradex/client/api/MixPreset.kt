package com.evradex.client.api

import kotlinx.serialization.Serializable

/**
 * amounts maps a group id to its percent, 0 to 100; subgroupIds are the subgroups it enables.
 */
@Serializable
data class MixPreset(
    val id: Int = 0,
    val name: String = "",
    val amounts: Map<Int, Int> = emptyMap(),
    val subgroupIds: List<Int> = emptyList()
) : Response
