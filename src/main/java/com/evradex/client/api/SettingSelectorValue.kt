/*
 * Serializable pair of a setting kind and its display label; missing fields decode as CATEGORY and
 * an empty label.
 */
package com.evradex.client.api

import kotlinx.serialization.Serializable

@Serializable
data class SettingSelectorValue(
    val type: SettingSelectorType = SettingSelectorType.CATEGORY,
    val label: String = ""
) : Response
