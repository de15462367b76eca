// Stands in for the app's server: practices (sequences, playlists, playback and offline media, stitching) and the history built from progress records.
package com.evradex.server

import com.evradex.Duration
import com.evradex.client.api.AppType
import com.evradex.client.api.GenerateResponse
import com.evradex.client.api.HistoryDetailsResponse
import com.evradex.client.api.HistoryItem
import com.evradex.client.api.HistoryResponse
import com.evradex.client.api.LengthOptionsResponse
import com.evradex.client.api.OfflineUrlResponse
import com.evradex.client.api.PlaybackUrlResponse
import com.evradex.client.api.PracticeResponse
import com.evradex.client.api.RegenPlaylistResponse
import com.evradex.client.api.Sequence
import com.evradex.client.api.SequenceLengthsResponse
import com.evradex.client.api.SequenceUserProperties
import com.evradex.client.api.SettingSelectorType
import com.evradex.client.api.SettingSelectorValue
import com.evradex.client.api.Song
import com.evradex.client.api.StitchProgressResponse
import com.evradex.json
import java.nio.ByteBuffer
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID

/** One practice session of a sequence, from [start] to [end] on the sequence's timeline; [at] is epoch seconds. */
class PracticeRecord(val practiceId: String, val sequenceId: String, val start: Double, var end: Double, val at: Long)

class StoredSequence(val sequence: Sequence, val choice: Choice, val poses: List<Pair<PoseEntry, Double>>)

class StitchJob(val sequenceId: String, var progress: Double = 0.0, var cancelled: Boolean = false)

class Practices(private val server: AppServer) {
    val roots = Catalog.settingRoots(server.baseUrl)
    val sequences = mutableMapOf<String, StoredSequence>()
    private val playlists = mutableMapOf<String, PlaylistEntry>()
    /** The latest playlist made for each sequence. */
    private val currentPlaylist = mutableMapOf<String, String>()
    private val tokens = mutableMapOf<String, Choice>()
    private val jobs = mutableMapOf<String, StitchJob>()

    private inline fun <reified T> reply(value: T) = json.encodeToString(value)

    private fun stored(c: Call) = sequences[c.required("sequenceId")] ?: throw Refusal(404, "No sequence ${c.field("sequenceId")}")

    /** Why these settings make no practice; no user has a membership here, so options that need one refuse. */
    private fun refusal(choice: Choice) = when {
        choice.needsPro -> "This practice needs a membership."
        choice.minutes !in Catalog.allowedLengths(choice) -> "Beginner practices are up to ${Catalog.BEGINNER_MAX_MINUTES} minutes."
        Catalog.buildPoses(choice) == null -> "Choose at least one area to work on."
        else -> null
    }

    private fun newSequence(choice: Choice): StoredSequence {
        val poses = Catalog.buildPoses(choice)!!
        val id = UUID.randomUUID().toString()
        return StoredSequence(Catalog.sequence(id, choice, poses), choice, poses).also { sequences[id] = it }
    }

    /** A new playlist of [typeId] for the sequence: songs of the latest one that start before [from], then new ones. */
    private fun newPlaylist(user: User, s: StoredSequence, typeId: Int, from: Double, exclude: Set<String>): PlaylistEntry? {
        val id = s.sequence.sequenceId
        val head = currentPlaylist[id]?.let { playlists[it] }?.songs?.filter { it.second < from }.orEmpty()
        val tail = Catalog.songsFor(typeId, if (head.isEmpty()) 0.0 else from, s.sequence.totalTime.seconds, (id + playlists.size).hashCode(), user.thumbsDown + exclude)
            ?: return null
        val entry = PlaylistEntry(UUID.randomUUID().toString(), id, typeId, head + tail)
        playlists[entry.id] = entry
        currentPlaylist[id] = entry.id
        return entry
    }

    private fun playlistOf(p: PlaylistEntry?) = p?.let { Catalog.playlist(server.baseUrl, it) }

    private fun generate(c: Call): String {
        val choice = Catalog.choose(roots, c.settings().also { c.user.settings = it })
        refusal(choice)?.let { return reply(GenerateResponse(errorMessage = it)) }
        val s = newSequence(choice)
        return reply(GenerateResponse(s.sequence, playlistOf(newPlaylist(c.user, s, choice.musicId, 0.0, emptySet()))))
    }

    /** A stored sequence by id, or a new one from a token of sequenceLengths; resumed where the user stopped if it is the one to resume. */
    private fun practice(c: Call): String {
        val token = c.field("sequenceToken")
        val s = if (token.isNotEmpty()) newSequence(tokens[token] ?: throw Refusal(404, "No token $token")) else stored(c)
        val id = s.sequence.sequenceId
        val typeId = c.field("playlistTypeId").toIntOrNull() ?: s.choice.musicId
        val current = currentPlaylist[id]?.let { playlists[it] }?.takeIf { it.typeId == typeId }
        val playlist = current ?: newPlaylist(c.user, s, typeId, 0.0, emptySet())
        val visual = c.field("visualTypeId").toIntOrNull()?.takeIf { it == Catalog.VIDEO || it == Catalog.AUDIO_ONLY } ?: s.sequence.visualTypeId
        val start = if (id == resumeSequenceId(c.user)) c.user.history.last().end else null
        return reply(PracticeResponse(s.sequence.copy(visualTypeId = visual, supportsMirror = visual == Catalog.VIDEO), playlistOf(playlist), start?.let(::Duration)))
    }

    private fun sequenceLengths(c: Call): String {
        val settings = c.settings().also { c.user.settings = it }
        val byLength = Catalog.lengths.map { Catalog.choose(roots, settings + (Catalog.LENGTH_NODE to it)) }.filter { refusal(it) == null }
        if (byLength.isEmpty()) return reply(SequenceLengthsResponse(errorMessage = refusal(Catalog.choose(roots, settings))))
        return reply(SequenceLengthsResponse(
            sequenceTokens = byLength.associate { it.minutes to UUID.randomUUID().toString().also { t -> tokens[t] = it } },
            allPoses = Catalog.posePool(byLength.first()).map(Catalog::pose),
        ))
    }

    private fun offlineUrl(c: Call): String {
        val s = stored(c)
        val url = "${server.baseUrl}/media/offline/${UUID.randomUUID()}.mp4"
        jobs[url] = StitchJob(s.sequence.sequenceId)
        val chosen = s.choice.chosen
        return reply(OfflineUrlResponse(
            url = url,
            primaryText = "${s.choice.minutes} min ${chosen.getValue(SettingSelectorType.LEVEL).label}",
            secondaryText = listOf(SettingSelectorType.PLAYLIST_TYPE, SettingSelectorType.VISUAL_TYPE).joinToString(" · ") { chosen.getValue(it).label },
        ))
    }

    /** Stitching is not rebuilt: each poll moves a job a quarter of the way. */
    private fun stitchProgress(c: Call): String {
        val job = jobs[c.required("url")] ?: throw Refusal(404, "No stitch job")
        if (job.cancelled) return reply(StitchProgressResponse(job.progress, "The download was cancelled."))
        job.progress = minOf(1.0, job.progress + 0.25)
        return reply(StitchProgressResponse(job.progress))
    }

    private fun regenPlaylist(c: Call): String {
        val s = stored(c)
        val at = c.field("sequenceTime").toDoubleOrNull() ?: 0.0
        val skipped = if (c.field("regenType") == "SKIP") {
            currentPlaylist[s.sequence.sequenceId]?.let { playlists[it] }?.songs?.lastOrNull { it.second <= at }?.first?.id
        } else null
        val typeId = c.field("playlistTypeId").toIntOrNull()
        if (typeId !in listOf(Catalog.POP, Catalog.CLASSICAL, Catalog.NO_MUSIC)) return reply(RegenPlaylistResponse(errorMessage = "No such playlist type."))
        return reply(RegenPlaylistResponse(playlistOf(newPlaylist(c.user, s, typeId!!, at, setOfNotNull(skipped)))))
    }

    private fun songFeedback(c: Call): String {
        val id = c.required("songId")
        if (c.field("feedback") == "THUMBS_DOWN") c.user.thumbsDown += id else c.user.thumbsDown -= id
        c.user.kept += "setSongFeedback" to c.fields
        return "{}"
    }

    private fun recordProgress(c: Call): String {
        val id = stored(c).sequence.sequenceId
        val start = c.required("sequenceStartTime").toDouble()
        val end = c.required("sequenceEndTime").toDouble()
        if (end < start) throw Refusal(400, "End before start")
        // Pauses of one session resend its start: they extend the user's latest record.
        val record = c.user.history.lastOrNull()?.takeIf { it.sequenceId == id && it.start == start }
            ?: PracticeRecord(UUID.randomUUID().toString(), id, start, end, System.currentTimeMillis() / 1000).also { c.user.history += it }
        record.end = maxOf(record.end, end)
        return "{}"
    }

    /** The sequence of the user's latest practice when it stopped before the end. */
    fun resumeSequenceId(user: User): String? = user.history.lastOrNull()
        ?.takeIf { it.end < sequences.getValue(it.sequenceId).sequence.totalTime.seconds - 1 }?.sequenceId

    private fun properties(user: User, sequenceId: String) = user.properties.getOrPut(sequenceId) { SequenceUserProperties(name = null, favorited = false) }

    private fun record(c: Call) = c.user.history.find { it.practiceId == c.required("practiceId") } ?: throw Refusal(404, "No practice ${c.field("practiceId")}")

    private fun songsPlayed(r: PracticeRecord): List<Song> {
        val songs = currentPlaylist[r.sequenceId]?.let { playlists[it] }?.songs.orEmpty()
        return songs.filterIndexed { i, (_, at) -> at < r.end && (songs.getOrNull(i + 1)?.second ?: Double.MAX_VALUE) > r.start }
            .map { Catalog.song(server.baseUrl, it.first) }
    }

    private fun historyItem(user: User, r: PracticeRecord): HistoryItem {
        val s = sequences.getValue(r.sequenceId)
        val props = properties(user, r.sequenceId)
        return HistoryItem(
            sequenceId = r.sequenceId,
            poseListItems = s.sequence.poseListItems,
            displayStart = true,
            displaySave = !props.favorited,
            songs = songsPlayed(r),
            selectors = s.choice.chosen.map { (type, o) -> SettingSelectorValue(type, if (type == SettingSelectorType.LENGTH) "${o.label} min" else o.label) },
            primaryText = props.name ?: "${s.choice.minutes} min ${s.choice.chosen.getValue(SettingSelectorType.LEVEL).label}",
            date = SimpleDateFormat("MMM d, yyyy", Locale.US).format(Date(r.at * 1000)),
            timestamp = Duration(r.at.toDouble()),
            practiceId = r.practiceId,
            appType = AppType.BARRE,
            totalTime = Duration(r.end - r.start),
            proportionCompleted = r.end / s.sequence.totalTime.seconds,
        )
    }

    private fun history(c: Call): String {
        val user = c.user
        val items = user.history.asReversed().map { historyItem(user, it) }
        return reply(HistoryResponse(items = items, properties = user.history.associate { it.sequenceId to properties(user, it.sequenceId) } + user.properties))
    }

    private fun historyDetails(c: Call): String {
        val r = record(c)
        val poses = sequences.getValue(r.sequenceId).poses.filter { it.second < r.end }.map { it.first }.distinct().map(Catalog::pose)
        return reply(HistoryDetailsResponse(poses = poses, songs = songsPlayed(r)))
    }

    val routes: Map<String, (Call) -> String> = mapOf(
        "lengthOptions" to { c ->
            val choice = Catalog.choose(roots, c.settings().also { c.user.settings = it })
            reply(LengthOptionsResponse(optionIds = Catalog.allowedLengths(choice)))
        },
        "generate" to ::generate, "practice" to ::practice, "sequenceLengths" to ::sequenceLengths,
        "playbackUrl" to { c ->
            val s = stored(c)
            reply(PlaybackUrlResponse(url = "${server.baseUrl}/media/practice/${s.sequence.sequenceId}.mp4", duration = s.sequence.totalTime))
        },
        "offlineUrl" to ::offlineUrl, "stitchProgress" to ::stitchProgress,
        "cancelStitch" to { c -> jobs[c.required("url")]?.cancelled = true; "{}" },
        "regenPlaylist" to ::regenPlaylist, "setSongFeedback" to ::songFeedback,
        "recordPlaylistStarted" to { c -> c.user.kept += "recordPlaylistStarted" to c.fields; "{}" },
        "recordSongPlay" to { c -> c.user.kept += "recordSongPlay" to c.fields; "{}" },
        "recordProgress" to ::recordProgress, "history" to ::history, "historyDetails" to ::historyDetails,
        "renameHistorySequence" to { c -> properties(c.user, stored(c).sequence.sequenceId).name = c.required("name").trim(); "{}" },
        "updateHistorySequenceFavorited" to { c -> properties(c.user, stored(c).sequence.sequenceId).favorited = c.field("favorited") == "true"; "{}" },
        "deleteHistoryItem" to { c -> c.user.history -= record(c); "{}" },
        "deleteAllHistory" to { c -> c.user.history.clear(); "{}" },
    )

    /** Bytes for `/media/<path>`: a practice's or a live offline job's mp4 (≥ 100 KiB), or a song's or voice sample's audio; null if unknown. */
    fun media(path: String): ByteArray? {
        val name = path.substringAfterLast('/').substringBeforeLast('.')
        return when (path.substringBefore('/')) {
            "practice" -> sequences[name]?.let { mp4((it.sequence.totalTime.seconds * 100).toInt() + 100 * 1024) }
            "offline" -> jobs.entries.find { it.key.endsWith("/media/$path") && !it.value.cancelled }?.let { mp4(128 * 1024) }
            "songs" -> Catalog.songs.find { it.id == name }?.let { audio() }
            "voices" -> name.takeIf { it == "${Catalog.CLAIRE}" || it == "${Catalog.MARC}" }?.let { audio() }
            else -> null
        }
    }

    /** An ID3 header and silence. */
    private fun audio() = ByteArray(16 * 1024).also { b -> "ID3".toByteArray().copyInto(b); b[3] = 3 }

    /** An ftyp box then a free box filling [size] bytes: a well-formed mp4 with no tracks. */
    private fun mp4(size: Int): ByteArray = ByteBuffer.allocate(size).apply {
        putInt(24).put("ftypisom".toByteArray()).putInt(512).put("isommp41".toByteArray())
        putInt(size - 24).put("free".toByteArray())
    }.array()
}
