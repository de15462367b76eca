/*
 * Decodes the history payload into items plus per-sequence user properties, both empty when
 * absent.
 */
package com.evradex.client.api

import com.evradex.json
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString

@Serializable
data class HistoryResponse(
  val items: List<HistoryItem> = arrayListOf(),
  val properties: Map<String, SequenceUserProperties> = emptyMap(),
) : Response {
  companion object {
    /**
     * Uses the shared json instance; malformed input throws instead of returning null.
     */
    fun fromJson(str: String): HistoryResponse {
      return json.decodeFromString(str)
    }
  }
}
