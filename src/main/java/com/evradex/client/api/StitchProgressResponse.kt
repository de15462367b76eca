/*
 * Holds a stitch progress reply decoded from JSON text by the shared json instance.
 */
package com.evradex.client.api

import com.evradex.json
import kotlinx.serialization.Serializable

@Serializable
data class StitchProgressResponse(
  val completedProportion: Double = 0.0,
  val error: String? = null
) : Response {
  companion object {
    /**
     * Absent fields decode to the defaults, 0.0 and null.
     */
    fun fromJson(string: String): StitchProgressResponse =
      json.decodeFromString(serializer(), string)
  }
}
