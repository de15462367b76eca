/*
 * Serializable response that groups selector items under a title; a missing field decodes to its
 * empty default.
 */
package com.evradex.client.api

import kotlinx.serialization.Serializable

@Serializable
data class SettingSelectorSection(
    val title: String = "",
    val items: List<SettingSelectorItem> = emptyList()
) : Response
