package com.evradex.client.api

import kotlinx.serialization.Serializable

/**
 * One question; answerIds and answerLabels are paired by position.
 */
@Serializable
data class Survey(
    val id: Int = 0,
    val question: String = "",
    val answerIds: List<Int> = emptyList(),
    val answerLabels: List<String> = emptyList()
) : Response
