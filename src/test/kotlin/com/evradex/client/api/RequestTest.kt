/*
 * Checks the request classes against a manifest set before each test: each url is read from
 * MANIFEST.requestUrls when accessed, and params maps names to strings or to null.
 */
package com.evradex.client.api

import com.evradex.Duration
import com.evradex.client.MANIFEST
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test

class RequestTest {
    @Before
    fun setManifest() {
        // Only the routes are given; the other manifest fields keep their defaults. Each test
        // starts from this value because a test reassigns the global MANIFEST.
        MANIFEST = Manifest(
            requestUrls = RequestUrls(
                generate = "http://h/generate",
                practice = "http://h/practice",
                recordFeedback = "http://h/feedback",
                stitchProgress = "http://h/stitch",
                history = "http://h/history",
                signUp = "http://h/signUp"
            )
        )
    }

    @Test
    fun everyStyleResolvesItsRouteFromTheCurrentManifest() {
        // The settings map is sent as one JSON object under "settings", its Int keys written as
        // strings.
        val generate = GenerateRequest(mapOf(1 to 2, 30 to 4))
        assertEquals("http://h/generate", generate.url)
        assertEquals(mapOf("settings" to """{"1":2,"30":4}"""), generate.params)
        assertEquals("http://h/stitch", StitchProgressRequest("http://v/1.mp4").url)
        assertEquals(mapOf("url" to "http://v/1.mp4"), StitchProgressRequest("http://v/1.mp4").params)
        assertEquals("http://h/history", HistoryRequest().url)
        val signUp = SignUpRequest(email = "a@b.c")
        assertEquals("http://h/signUp", signUp.url)
        assertEquals("a@b.c", signUp.params["email"])
        // Routes are read on each access, so a refetched manifest takes effect at once.
        MANIFEST = MANIFEST.copy(requestUrls = RequestUrls(generate = "http://other/generate"))
        assertEquals("http://other/generate", generate.url)
    }

    @Test
    fun optionalValuesStayAsNullKeys() {
        // The null last argument still appears, as sequenceId mapped to null, and the Duration is
        // written as its seconds, 12.5.
        val feedback = RecordFeedbackRequest("Great", FeedbackType.PRACTICE_FEEDBACK, "m1", Duration(12.5), null)
        assertEquals(
            mapOf("feedback" to "Great", "feedbackType" to "PRACTICE_FEEDBACK", "messageId" to "m1", "sequenceTime" to "12.5", "sequenceId" to null),
            feedback.params
        )
        // Built with a null first argument and a token: the token and the flag are sent as
        // strings, and sequenceId stays as a null key.
        val offline = PracticeRequest(null, sequenceToken = "tok", offline = true)
        assertEquals("http://h/practice", offline.url)
        assertEquals(null, offline.params["sequenceId"])
        assertEquals("tok", offline.params["sequenceToken"])
        assertEquals("true", offline.params["offline"])
        assertEquals(null, PracticeRequest("s1", null, 2).params["playlistTypeId"])
    }
}
