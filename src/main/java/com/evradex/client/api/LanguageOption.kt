/*
 * A selectable language with its display name, decoded from server JSON.
 */
package com.evradex.client.api

import kotlinx.serialization.Serializable

@Serializable
data class LanguageOption(
    val language: Language = Language.ENGLISH,
    val displayName: String = ""
) : Response
