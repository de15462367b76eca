/*
 * Builds a request that records a survey answer, turning both integer ids into decimal text
 * because params holds strings.
 */
package com.evradex.client.api

import com.evradex.client.manifest

class RecordSurveyAnswerRequest(
    surveyId: Int,
    answerId: Int
) : Request() {

    override val params: Map<String, String?> = mapOf(
        "surveyId" to surveyId.toString(),
        "answerId" to answerId.toString()
    )

    override val endpoint
        get() = manifest.requestUrls.recordSurveyAnswer
}
