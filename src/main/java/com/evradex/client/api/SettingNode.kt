package com.evradex.client.api

import kotlinx.serialization.Serializable

/**
 * One setting in the tree of settings; options may hold further nodes.
 */
@Serializable
data class SettingNode(
    val id: Int = 0,
    val type: SettingSelectorType = SettingSelectorType.CATEGORY,
    val options: List<SettingOption> = emptyList(),
    val defaultOptionId: Int? = null,
    val requiresLengthRefresh: Boolean = false
) : Response {
    val optionLabels: List<String> get() = options.map { it.label }
}
