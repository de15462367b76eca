package com.evradex.client.api

import kotlinx.serialization.Serializable

/**
 * groupId names the MixGroup it belongs to.
 */
@Serializable
data class MixSubgroup(
    val id: Int = 0,
    val groupId: Int = 0,
    val name: String = ""
) : Response
