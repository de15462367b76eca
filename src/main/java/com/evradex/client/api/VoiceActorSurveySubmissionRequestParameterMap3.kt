/*
 * Returns each String unchanged, widened to CharSequence for use as a transform.
 */
package com.evradex.client.api

internal object VoiceActorSurveySubmissionRequestParameterMap3 : Function1<String, CharSequence> {
  override fun invoke(it: String): CharSequence {
    return it
  }
}
