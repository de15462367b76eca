/*
 * A mix group, referred to by id from presets and subgroups.
 */
package com.evradex.client.api

import kotlinx.serialization.Serializable

@Serializable
data class MixGroup(
    val id: Int = 0,
    val name: String = ""
) : Response
