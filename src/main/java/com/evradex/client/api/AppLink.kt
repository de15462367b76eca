/*
 * Serializable response that pairs a link with an app type; missing fields fall back to their
 * defaults.
 */
package com.evradex.client.api

import kotlinx.serialization.Serializable

@Serializable
data class AppLink(
    val link: Link = Link(),
    val appType: AppType = AppType.ORIGINAL
) : Response
