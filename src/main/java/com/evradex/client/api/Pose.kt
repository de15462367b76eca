/*
 * Pose record decoded from JSON; defaults let any missing field decode without error.
 */
package com.evradex.client.api

import kotlinx.serialization.Serializable

@Serializable
data class Pose(
    val poseId: Int = 0,
    val isLikeable: Boolean = false,
    val name: String? = null,
    val imageUrlSuffix: String = "",
    val libraryUrlSuffix: String? = null,
):Response
