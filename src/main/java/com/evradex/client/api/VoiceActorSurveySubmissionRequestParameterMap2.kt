/*
 * One stateless function object mapping an Int to its decimal string.
 */
package com.evradex.client.api

internal object VoiceActorSurveySubmissionRequestParameterMap2 : Function1<Int, CharSequence> {
  override fun invoke(it: Int): CharSequence {
    return it.toString()
  }
}
