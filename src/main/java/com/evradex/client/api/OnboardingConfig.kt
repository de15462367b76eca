package com.evradex.client.api

import kotlinx.serialization.Serializable

/**
 * The selectors walked through once before the first practice, when enabled.
 */
@Serializable
data class OnboardingConfig(
    val enabled: Boolean = false,
    val items: List<SettingSelectorItem> = emptyList()
) : Response {
    fun isEnabled(): Boolean = enabled
}
