/*
 * Checks decoding of server replies: unknown keys are ignored, missing fields take their defaults,
 * unknown enum constants fall back to the field's default, Durations arrive as objects with a
 * seconds field, replies with no success flag count as failure, and malformed JSON throws
 * SerializationException.
 */
package com.evradex.client.api

import com.evradex.Duration
import kotlinx.serialization.SerializationException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class ResponseJsonTest {
    @Test
    fun manifestDecodesRoutesSettingTreeAndSkipsUnknownKeys() {
        // The JSON carries unknown keys at two levels, "future" inside requestUrls and "newField"
        // at the top, plus an unknown language; the setting tree nests root, option, child
        // selector and an option with a mixConfig.
        val manifest = Manifest.parse(
            """
            {"requestUrls": {"generate": "http://h/generate", "stitchProgress": "http://h/stitch", "future": "x"},
             "newField": {"a": 1},
             "loadingMessageStartTimes": [{"seconds": 2.5}],
             "defaultLanguage": "KLINGON",
             "settingRoots": [{"id": 1, "type": "CATEGORY", "options": [
                 {"id": 10, "label": "Flow", "children": [{"id": 2, "type": "MIX", "options": [
                     {"id": 20, "label": "Mix", "mixConfig": {"groups": [{"id": 5, "name": "A"}],
                      "presets": [{"id": 7, "name": "P", "amounts": {"5": 100}, "subgroupIds": [8]}]}}]}]}]}]}
            """
        )
        assertEquals("http://h/generate", manifest.requestUrls.generate)
        assertEquals("http://h/stitch", manifest.requestUrls.stitchProgress)
        // history is absent, so it reads as an empty string.
        assertEquals("", manifest.requestUrls.history)
        assertEquals(listOf(Duration(2.5)), manifest.loadingMessageStartTimes)
        // An unknown constant falls back to the field's default instead of failing the manifest.
        assertEquals(Language.ENGLISH, manifest.defaultLanguage)
        // Walks the only root, its only option and that option's only child selector.
        val child = manifest.settingRoots.single().options.single().children.single()
        assertEquals(SettingSelectorType.MIX, child.type)
        val preset = child.options.single().mixConfig!!.presets.single()
        // The JSON object key "5" decodes as the Int 5.
        assertEquals(mapOf(5 to 100), preset.amounts)
        // optionLabels gives the labels of the root's options.
        assertEquals(listOf("Flow"), manifest.settingRoots.single().optionLabels)
    }

    @Test
    fun generateResponseDecodesSequenceAndPlaylist() {
        val response = GenerateResponse.fromJson(
            """
            {"sequence": {"sequenceId": "s1", "poseListItems": [{"name": "Tree", "imageUrlSuffix": "t.png"}],
                          "totalTime": {"seconds": 600.0}},
             "playlist": {"playlistId": "p1", "songs": [{"id": "a", "title": "T", "artist": "R"}],
                          "startTimes": [{"seconds": 0.0}], "playlistTypeId": 3}}
            """
        )
        assertNull(response.errorMessage)
        assertEquals("s1", response.sequence!!.sequenceId)
        assertEquals("Tree", response.sequence!!.poseListItems.single().name)
        assertEquals(Duration(600.0), response.sequence!!.totalTime)
        val playlist = response.playlist!!
        assertEquals("T", playlist.songs.single().title)
        // A zero start time decodes equal to Duration.ZERO.
        assertEquals(listOf(Duration.ZERO), playlist.startTimes)
        // A reply holding only an error message still decodes.
        assertEquals("No sequence", GenerateResponse.fromJson("""{"errorMessage":"No sequence"}""").errorMessage)
    }

    @Test
    fun historyResponseKeepsPropertiesAndCoercesUnknownAppTypes() {
        // The second item has no selectors or progress and still decodes; properties are keyed by
        // sequenceId.
        val response = HistoryResponse.fromJson(
            """
            {"items": [{"practiceId": "h1", "sequenceId": "s1", "appType": "SOMETHING_NEW",
                        "selectors": [{"type": "LENGTH", "label": "30 min"}], "proportionCompleted": 0.5},
                       {"practiceId": "h2", "sequenceId": "s2", "appType": "PILATES"}],
             "properties": {"s1": {"name": "Mine", "favorited": true}}}
            """
        )
        // SOMETHING_NEW is not an AppType, so it falls back to ORIGINAL.
        assertEquals(AppType.ORIGINAL, response.items[0].appType)
        assertEquals(AppType.PILATES, response.items[1].appType)
        assertEquals(SettingSelectorType.LENGTH, response.items[0].selectors.single().type)
        assertEquals(true, response.properties["s1"]!!.favorited)
    }

    @Test
    fun repliesWithoutFlagsCountAsFailureAndMalformedJsonThrows() {
        // An empty object has no success flag, so isSuccess is false.
        assertEquals(false, PurchaseMembershipResponse.fromJson("{}").isSuccess())
        assertEquals(true, Status.parse("""{"success": true, "message": "Done"}""").isSuccess())
        // A message reply carrying only a survey: no purchase is required and there is no message.
        val start = MessageResponse.parse("""{"survey": {"id": 4, "question": "Q", "answerIds": [1, 2], "answerLabels": ["a", "b"]}}""")
        assertEquals(false, start.isPurchaseRequired())
        assertNull(start.message)
        assertEquals(listOf(1, 2), start.survey!!.answerIds)
        // runCatching keeps the thrown exception so its type can be checked.
        assertTrue(runCatching { Status.parse("{not json") }.exceptionOrNull() is SerializationException)
    }
}
