package com.evradex.client.api

import kotlinx.serialization.Serializable

/**
 * The texts shown for one setting type in the settings and onboarding screens.
 */
@Serializable
data class SettingSelectorItem(
    val type: SettingSelectorType = SettingSelectorType.CATEGORY,
    val label: String? = null,
    val title: String? = null,
    val subtitle: String? = null,
    val description: String? = null
) : Response
