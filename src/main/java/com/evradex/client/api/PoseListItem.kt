/*
 * Describes one pose for serialization; when a key is absent, its field takes its default value.
 */
package com.evradex.client.api

import kotlinx.serialization.Serializable

@Serializable
data class PoseListItem(
    val name: String? = null,
    val sanskritName: String? = null,
    val imageUrlSuffix: String = "",
    val libraryUrlSuffix: String? = null,
) : Response
