package com.evradex.client.api

import kotlinx.serialization.Serializable

/**
 * The groups of a mix and their presets; group amounts are set in steps of 100 / totalAmount
 * percent.
 */
@Serializable
data class MixConfig(
    val groups: List<MixGroup> = emptyList(),
    val subgroups: List<MixSubgroup> = emptyList(),
    val presets: List<MixPreset> = emptyList(),
    val totalAmount: Int = 10
) : Response
