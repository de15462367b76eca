package com.evradex.server

import com.evradex.client.api.GenerateResponse
import com.evradex.client.api.HistoryResponse
import com.evradex.client.api.Manifest
import com.evradex.client.api.MessageResponse
import com.evradex.client.api.OfflineUrlResponse
import com.evradex.client.api.PracticeResponse
import com.evradex.client.api.PurchaseMembershipResponse
import com.evradex.client.api.RegenPlaylistResponse
import com.evradex.client.api.SignUpResponse
import com.evradex.client.api.Status
import com.evradex.client.api.StitchProgressResponse
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

class AppServerTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own server on a free
     * loopback port, and stop ends it with no delay.
     */
    private val server = AppServer().start()

    @After
    fun stop() = server.stop()

    /**
     * Passing a body turns the request into a POST and writes that body; without one the request
     * stays a GET, which the server answers from serveFile.
     */
    private fun open(url: String, body: String? = null): HttpURLConnection = (URL(url).openConnection() as HttpURLConnection).apply {
        if (body != null) {
            requestMethod = "POST"
            doOutput = true
            outputStream.write(body.toByteArray())
        }
    }

    private fun post(route: String, vararg fields: Pair<String, String>): String {
        val body = fields.joinToString("&") { (k, v) -> "$k=${URLEncoder.encode(v, "UTF-8")}" }
        // The manifest has its own address, while every other route sits under /api/.
        val c = open(if (route == "manifest") server.manifestUrl else "${server.baseUrl}/api/$route", body)
        assertEquals("application/json; charset=utf-8", c.contentType)
        // HttpURLConnection throws from inputStream for codes of 400 and above, so refusals are
        // read from errorStream.
        return (if (c.responseCode < 400) c.inputStream else c.errorStream).readBytes().toString(Charsets.UTF_8)
    }

    private fun manifest(cred: String? = null) = Manifest.parse(if (cred == null) post("manifest") else post("manifest", "cred" to cred))

    private fun generate(cred: String, settings: String) = GenerateResponse.fromJson(post("generate", "cred" to cred, "settings" to settings))

    @Test
    fun accountsKeepEmailAndPasswordAndNameTheErrors() {
        val guest = manifest()
        assertTrue(guest.requestUrls.signUp.startsWith(server.baseUrl))
        assertNull(guest.email)
        val cred = SignUpResponse.fromJson(post("signUp", "cred" to guest.cred!!, "email" to "ann@example.com", "password" to "pw1")).cred
        assertEquals("ann@example.com", manifest(cred).email)

        val other = manifest().cred!!
        assertEquals("An account already uses ann@example.com.", Status.parse(post("signUp", "cred" to other, "email" to "ann@example.com", "password" to "x")).message)
        assertEquals("Enter a password.", Status.parse(post("signUp", "cred" to other, "email" to "bob@example.com", "password" to "")).message)
        val wrong = post("login", "cred" to other, "email" to "ann@example.com", "password" to "pw2")
        // A refused login parses both as a SignUpResponse with an empty cred and as a Status
        // carrying the message.
        assertEquals("", SignUpResponse.fromJson(wrong).cred)
        assertEquals("Wrong password.", Status.parse(wrong).message)

        // Login matches the e-mail regardless of case and leads back to the guest's account.
        val again = SignUpResponse.fromJson(post("login", "cred" to other, "email" to "ANN@example.com", "password" to "pw1")).cred
        assertEquals(guest.userId, manifest(again).userId)
        // A manifest call that adds an email field is expected to return no e-mail, and after it
        // the same cred names a different userId.
        val restarted = Manifest.parse(post("manifest", "cred" to again, "email" to "ann@example.com"))
        assertNull(restarted.email)
        assertNotEquals(guest.userId, manifest(again).userId)
    }

    @Test
    fun generateBuildsTheAskedLengthAndKeepsPurchasesInForce() {
        val cred = manifest().cred!!
        // With key 1 set to 20, the sequence lasts 1200 seconds. Pose times must start at 0,
        // differ by 0.1 to 45 seconds, and all fall before the end.
        val response = generate(cred, """{"1":20,"2":102}""")
        val sequence = response.sequence!!
        assertEquals(1200.0, sequence.totalTime.seconds, 0.0)
        val times = sequence.poseListItemTimes.map { it.seconds }
        assertEquals(0.0, times.first(), 0.0)
        assertTrue(times.zipWithNext().all { (a, b) -> b - a in 0.1..45.0 } && times.last() < 1200)
        val playlist = response.playlist!!
        assertEquals(playlist.songs.size, playlist.startTimes.size)
        assertEquals(0.0, playlist.startTimes.first().seconds, 0.0)

        // purchase-required is checked after each refusal: the length refusal leaves it off, and
        // the membership refusal turns it on.
        assertEquals("Beginner practices are up to 30 minutes.", generate(cred, """{"1":45,"2":101}""").errorMessage)
        assertFalse(MessageResponse.parse(post("message", "cred" to cred)).isPurchaseRequired())
        assertEquals("This practice needs a membership.", generate(cred, """{"1":30,"2":103}""").errorMessage)
        assertTrue(MessageResponse.parse(post("message", "cred" to cred)).isPurchaseRequired())
        assertFalse(PurchaseMembershipResponse.fromJson(post("recordPurchase", "cred" to cred, "token" to "t", "trial" to "false")).isSuccess())
        assertFalse(manifest(cred).hasProAccess)
    }

    @Test
    fun progressRecordsMakeHistoryAndTheResumePoint() {
        val cred = manifest().cred!!
        val id = generate(cred, """{"1":20}""").sequence!!.sequenceId
        post("recordProgress", "cred" to cred, "sequenceId" to id, "sequenceStartTime" to "0.0", "sequenceEndTime" to "300.0")
        // The second record replaces the first rather than adding to it: 600 of 1200 seconds gives
        // 0.5, whereas a sum of 900 would give 0.75.
        post("recordProgress", "cred" to cred, "sequenceId" to id, "sequenceStartTime" to "0.0", "sequenceEndTime" to "600.0")
        post("updateHistorySequenceFavorited", "cred" to cred, "sequenceId" to id, "favorited" to "true")
        val history = HistoryResponse.fromJson(post("history", "cred" to cred))
        val item = history.items.single()
        assertEquals(0.5, item.proportionCompleted, 1e-9)
        assertTrue(history.properties.getValue(id).favorited)

        assertEquals(id, manifest(cred).sequenceIdToResume)
        // Practicing the resumed sequence starts at the last recorded end time, 600 seconds.
        assertEquals(600.0, PracticeResponse.fromJson(post("practice", "cred" to cred, "sequenceId" to id, "visualTypeId" to "141")).sequenceStartTime!!.seconds, 0.0)

        // The server answers deleteHistoryItem with {} even when it refuses the call, so the
        // effect is checked through the history and the manifest.
        post("deleteHistoryItem", "cred" to cred, "practiceId" to item.practiceId)
        assertTrue(HistoryResponse.fromJson(post("history", "cred" to cred)).items.isEmpty())
        assertNull(manifest(cred).sequenceIdToResume)
    }

    @Test
    fun skipLeavesTheSkippedSongOut() {
        val cred = manifest().cred!!
        val response = generate(cred, """{"1":30,"5":132}""")
        val first = response.playlist!!.songs.first().id
        // The skip happens at 10 seconds. The first song keeps its slot from 0 to 10, a new song
        // starts at 10, and the skipped song does not return later in the list.
        val regen = RegenPlaylistResponse.fromJson(post("regenPlaylist", "cred" to cred, "sequenceId" to response.sequence!!.sequenceId,
            "sequenceTime" to "10.0", "regenType" to "SKIP", "playlistTypeId" to "132"))
        val playlist = regen.playlist!!
        assertEquals(listOf(0.0, 10.0), playlist.startTimes.take(2).map { it.seconds })
        assertEquals(first, playlist.songs[0].id)
        assertTrue(playlist.songs.drop(1).none { it.id == first })
    }

    @Test
    fun offlineStitchEndsInADownloadWithLengthUnlessCancelled() {
        val cred = manifest().cred!!
        val id = generate(cred, """{"1":10}""").sequence!!.sequenceId
        fun offline() = OfflineUrlResponse.fromJson(post("offlineUrl", "cred" to cred, "sequenceId" to id)).url
        val url = offline()
        // Four progress polls are made, and the fourth must report the stitch complete.
        val progress = (1..4).map { StitchProgressResponse.fromJson(post("stitchProgress", "cred" to cred, "url" to url)).completedProportion }
        assertEquals(1.0, progress.last(), 0.0)
        // The finished file is fetched by GET. It must be at least 100 KiB (102400 bytes), and the
        // bytes read must match Content-Length.
        open(url).run { assertTrue(contentLengthLong >= 100 * 1024 && inputStream.readBytes().size.toLong() == contentLengthLong) }

        val cancelled = offline()
        post("cancelStitch", "cred" to cred, "url" to cancelled)
        // After cancelStitch, progress for that address reports an error and a GET of it returns
        // 404; the error body is read to finish the response.
        assertTrue(StitchProgressResponse.fromJson(post("stitchProgress", "cred" to cred, "url" to cancelled)).error != null)
        assertEquals(404, open(cancelled).run { responseCode.also { errorStream.readBytes() } })
    }
}
