/*
 * Turns an Int into its decimal text, matching joinToString's transform type.
 */
package com.evradex.client.api

internal object VoiceActorSurveySubmissionRequestParameterMap1 : Function1<Int, CharSequence> {
  override fun invoke(it: Int): CharSequence {
    return it.toString()
  }
}
