// Stands in for the app's server: its settings tree, pose table and song table, and the rules that build a practice from them.
package com.evradex.server

import com.evradex.Duration
import com.evradex.client.api.MixConfig
import com.evradex.client.api.MixGroup
import com.evradex.client.api.MixPreset
import com.evradex.client.api.MixSubgroup
import com.evradex.client.api.Playlist
import com.evradex.client.api.Pose
import com.evradex.client.api.PoseListItem
import com.evradex.client.api.Sequence
import com.evradex.client.api.SettingNode
import com.evradex.client.api.SettingOption
import com.evradex.client.api.SettingSelectorItem
import com.evradex.client.api.SettingSelectorSection
import com.evradex.client.api.SettingSelectorType
import com.evradex.client.api.SettingSelectorType.FOCUS_AREA
import com.evradex.client.api.SettingSelectorType.LENGTH
import com.evradex.client.api.SettingSelectorType.LEVEL
import com.evradex.client.api.SettingSelectorType.MIX
import com.evradex.client.api.SettingSelectorType.PACE
import com.evradex.client.api.SettingSelectorType.PLAYLIST_TYPE
import com.evradex.client.api.SettingSelectorType.VISUAL_TYPE
import com.evradex.client.api.SettingSelectorType.VOICE_ACTOR
import com.evradex.client.api.Song
import com.evradex.client.api.SongSample

class PoseEntry(val id: Int, val name: String, val phase: Char, val level: Int, val subgroup: Int = 0, val sanskrit: String? = null)

class SongEntry(val id: String, val title: String, val artist: String, val typeId: Int, val seconds: Double)

/** A playlist as the server keeps it: which song starts when, in sequence time. */
class PlaylistEntry(val id: String, val sequenceId: String, val typeId: Int, val songs: List<Pair<SongEntry, Double>>)

/** The options a settings map resolves to, walking the tree as the app does (stored id if valid, else the default). */
class Choice(val chosen: Map<SettingSelectorType, SettingOption>, val settings: Map<Int, Int>) {
    val minutes get() = chosen.getValue(LENGTH).id
    val levelId get() = chosen.getValue(LEVEL).id
    val level get() = levelId - Catalog.BEGINNER + 1
    val musicId get() = chosen.getValue(PLAYLIST_TYPE).id
    val visualId get() = chosen.getValue(VISUAL_TYPE).id
    val needsPro get() = chosen.values.any { it.requiresPro }
    val holdSeconds get() = when (chosen[PACE]?.id) { null -> 60.0; Catalog.QUICK -> 30.0; else -> 45.0 }

    /** Share of the main part per mix group: the custom mix's amounts, or equal shares. */
    val amounts: Map<Int, Int>
        get() = if (chosen.getValue(FOCUS_AREA).id == Catalog.CUSTOM_MIX) Catalog.groups.associate { it.id to (settings[it.id] ?: 0) }
        else Catalog.groups.associate { it.id to 1 }

    fun subgroupEnabled(id: Int) = chosen.getValue(FOCUS_AREA).id != Catalog.CUSTOM_MIX || settings[id] != 0
}

object Catalog {
    // Node ids and mix ids share the settings map's key space; option ids are the values. Length option id = minutes.
    const val LENGTH_NODE = 1; const val LEVEL_NODE = 2; const val PACE_NODE = 3
    const val FOCUS_NODE = 4; const val MUSIC_NODE = 5; const val VISUAL_NODE = 6; const val VOICE_NODE = 7
    const val BEGINNER = 101; const val INTERMEDIATE = 102; const val ADVANCED = 103
    const val STEADY = 111; const val QUICK = 112
    const val FULL_BODY = 121; const val CUSTOM_MIX = 122
    const val POP = 131; const val CLASSICAL = 132; const val NO_MUSIC = 133
    const val VIDEO = 141; const val AUDIO_ONLY = 142
    const val CLAIRE = 151; const val MARC = 152
    val lengths = listOf(10, 20, 30, 45, 60)
    const val BEGINNER_MAX_MINUTES = 30

    val groups = listOf(MixGroup(id = 11, name = "Arms"), MixGroup(id = 12, name = "Legs"), MixGroup(id = 13, name = "Core"))
    val subgroups = listOf(
        MixSubgroup(id = 21, groupId = 11, name = "Upper arms"), MixSubgroup(id = 22, groupId = 11, name = "Shoulders"),
        MixSubgroup(id = 23, groupId = 12, name = "Thighs"), MixSubgroup(id = 24, groupId = 12, name = "Seat"),
        MixSubgroup(id = 25, groupId = 13, name = "Abs"), MixSubgroup(id = 26, groupId = 13, name = "Obliques"),
    )

    val poses = listOf(
        PoseEntry(1, "Arm circles", 'W', 1), PoseEntry(2, "Pliés at the barre", 'W', 1), PoseEntry(3, "Heel raises", 'W', 1),
        PoseEntry(4, "Bicep curls", 'M', 1, 21), PoseEntry(5, "Tricep dips", 'M', 2, 21),
        PoseEntry(6, "Lateral raises", 'M', 1, 22), PoseEntry(7, "Shoulder press", 'M', 2, 22),
        PoseEntry(8, "Pliés in first", 'M', 1, 23), PoseEntry(9, "Thigh dancing", 'M', 3, 23),
        PoseEntry(10, "Seat kicks", 'M', 1, 24), PoseEntry(11, "Arabesque lifts", 'M', 2, 24),
        PoseEntry(12, "Curl-ups", 'M', 1, 25), PoseEntry(13, "Plank", 'M', 2, 25),
        PoseEntry(14, "Oblique twists", 'M', 1, 26), PoseEntry(15, "Side plank", 'M', 3, 26),
        PoseEntry(16, "Hamstring stretch", 'C', 1), PoseEntry(17, "Figure four", 'C', 1), PoseEntry(18, "Child's pose", 'C', 1, sanskrit = "Balasana"),
    )

    val songs = listOf(
        SongEntry("s1", "Morning Light", "The Pliés", POP, 184.0), SongEntry("s2", "Tempo", "Relevé", POP, 203.0),
        SongEntry("s3", "Hold It", "Second Position", POP, 176.0), SongEntry("s4", "Pulse", "The Pliés", POP, 221.0),
        SongEntry("s5", "Sunday Stretch", "Relevé", POP, 195.0),
        SongEntry("c1", "Adagio in G", "String Quartet No. 4", CLASSICAL, 240.0), SongEntry("c2", "Petit Allegro", "Studio Piano", CLASSICAL, 150.0),
        SongEntry("c3", "Port de Bras", "Studio Piano", CLASSICAL, 212.0), SongEntry("c4", "Nocturne", "String Quartet No. 4", CLASSICAL, 265.0),
    )

    private fun option(id: Int, label: String, pro: Boolean = false, children: List<SettingNode> = emptyList(), mix: MixConfig? = null, samples: List<SongSample> = emptyList()) =
        SettingOption(id = id, label = label, requiresPro = pro, children = children, mixConfig = mix, samples = samples)

    private fun node(id: Int, type: SettingSelectorType, default: Int, refresh: Boolean, vararg options: SettingOption) =
        SettingNode(id = id, type = type, options = options.toList(), defaultOptionId = default, requiresLengthRefresh = refresh)

    fun settingRoots(base: String): List<SettingNode> {
        val pace = node(PACE_NODE, PACE, STEADY, false, option(STEADY, "Steady"), option(QUICK, "Quick"))
        val mix = MixConfig(
            groups = groups, subgroups = subgroups, totalAmount = 100,
            presets = listOf(
                MixPreset(1, "Balanced", mapOf(11 to 34, 12 to 33, 13 to 33), subgroups.map { it.id }),
                MixPreset(2, "Lower body", mapOf(11 to 0, 12 to 70, 13 to 30), listOf(23, 24, 25, 26)),
            ),
        )
        return listOf(
            node(LENGTH_NODE, LENGTH, 30, false, *lengths.map { option(it, "$it", pro = it == 60) }.toTypedArray()),
            node(LEVEL_NODE, LEVEL, BEGINNER, true, option(BEGINNER, "Beginner"),
                option(INTERMEDIATE, "Intermediate", children = listOf(pace)), option(ADVANCED, "Advanced", pro = true, children = listOf(pace))),
            node(FOCUS_NODE, FOCUS_AREA, FULL_BODY, false, option(FULL_BODY, "Full body"), option(CUSTOM_MIX, "Custom mix", mix = mix)),
            node(MUSIC_NODE, PLAYLIST_TYPE, POP, false,
                *listOf(POP to "Pop", CLASSICAL to "Classical").map { (id, label) ->
                    option(id, label, samples = songs.filter { it.typeId == id }.take(2).map { SongSample(id = it.id, url = songUrl(base, it)) })
                        .let { it.copy(audioSampleUrls = it.samples.map(SongSample::url)) }
                }.toTypedArray(), option(NO_MUSIC, "No music")),
            node(VISUAL_NODE, VISUAL_TYPE, VIDEO, false, option(VIDEO, "Video"), option(AUDIO_ONLY, "Audio only")),
            node(VOICE_NODE, VOICE_ACTOR, CLAIRE, false,
                *listOf(CLAIRE to "Claire", MARC to "Marc").map { (id, label) -> option(id, label).copy(audioSample = "$base/media/voices/$id.mp3") }.toTypedArray()),
        )
    }

    fun selectorSections() = listOf(
        SettingSelectorSection("Practice", listOf(item(LEVEL, "Level"), item(PACE, "Pace"), item(FOCUS_AREA, "Focus"), item(MIX, "Mix"))),
        SettingSelectorSection("Playback", listOf(item(PLAYLIST_TYPE, "Music"), item(VISUAL_TYPE, "Visuals"), item(VOICE_ACTOR, "Voice"))),
    )

    fun item(type: SettingSelectorType, label: String) = SettingSelectorItem(type = type, label = label, title = "Choose ${label.lowercase()}")

    fun choose(roots: List<SettingNode>, settings: Map<Int, Int>): Choice {
        val chosen = mutableMapOf<SettingSelectorType, SettingOption>()
        fun walk(nodes: List<SettingNode>) {
            for (node in nodes) {
                val option = node.options.find { it.id == settings[node.id] } ?: node.options.find { it.id == node.defaultOptionId } ?: node.options.first()
                chosen[node.type] = option
                walk(option.children)
            }
        }
        walk(roots)
        return Choice(chosen, settings)
    }

    /** Lengths a practice can have with these settings: beginners stop at 30 minutes. */
    fun allowedLengths(choice: Choice) = lengths.filter { choice.levelId != BEGINNER || it <= BEGINNER_MAX_MINUTES }

    fun posePool(choice: Choice) = poses.filter { it.level <= choice.level && (it.subgroup == 0 || choice.subgroupEnabled(it.subgroup)) }

    fun pose(p: PoseEntry) = Pose(poseId = p.id, isLikeable = true, name = p.name, imageUrlSuffix = "${p.id}.png", libraryUrlSuffix = "pose-${p.id}")

    fun poseItem(p: PoseEntry) = PoseListItem(p.name, p.sanskrit, "${p.id}.png", "pose-${p.id}")

    /**
     * Fills the length with holds: a warm-up (first 15 %), the main part (up to 85 %) shared among the mix groups by a
     * smooth weighted round-robin, and a cool-down. Each phase's last hold is cut to the phase end. Null when no pose fits.
     */
    fun buildPoses(choice: Choice): List<Pair<PoseEntry, Double>>? {
        val total = choice.minutes * 60.0
        val pool = posePool(choice)
        val byGroup = groups.associate { g -> g.id to pool.filter { p -> subgroups.any { it.id == p.subgroup && it.groupId == g.id } } }
        val weights = choice.amounts.filter { (id, amount) -> amount > 0 && byGroup[id].orEmpty().isNotEmpty() }
        if (weights.isEmpty()) return null
        val credit = weights.mapValues { 0 }.toMutableMap()
        val next = mutableMapOf<Int, Int>()
        fun nextMain(): PoseEntry {
            weights.forEach { (id, w) -> credit[id] = credit.getValue(id) + w }
            val group = credit.maxBy { it.value }.key
            credit[group] = credit.getValue(group) - weights.values.sum()
            val list = byGroup.getValue(group)
            val i = next.getOrDefault(group, 0)
            next[group] = i + 1
            return list[i % list.size]
        }
        val result = mutableListOf<Pair<PoseEntry, Double>>()
        var t = 0.0
        for ((phase, end) in listOf('W' to total * 0.15, 'M' to total * 0.85, 'C' to total)) {
            val phasePoses = pool.filter { it.phase == phase }
            var i = 0
            while (t < end - 1e-6) {
                result += (if (phase == 'M') nextMain() else phasePoses[i++ % phasePoses.size]) to t
                t = minOf(end, t + choice.holdSeconds)
            }
        }
        return result
    }

    fun sequence(id: String, choice: Choice, poses: List<Pair<PoseEntry, Double>>) = Sequence(
        sequenceId = id,
        poseListItems = poses.map { poseItem(it.first) },
        poseListItemTimes = poses.map { Duration(it.second) },
        snapTimes = poses.map { Duration(it.second) },
        visualTypeId = choice.visualId,
        postPracticeMessage = "Nice work: ${choice.minutes} minutes of barre.",
        songAttribution = songs.filter { it.typeId == choice.musicId }.map { it.artist }.distinct().takeIf { it.isNotEmpty() }?.joinToString(", ", "Music by ").orEmpty(),
        trackerLabel = "Barre",
        readyOverlayStrings = listOf("Grab a chair or a barre", "Get ready"),
        totalTime = Duration(choice.minutes * 60.0),
        supportsPoseNames = true,
        supportsSanskritNames = poses.any { it.first.sanskrit != null },
        supportsClosedCaptions = true,
        supportsCountdown = true,
        supportsOverlay = true,
        supportsMirror = choice.visualId == VIDEO,
        supportsPoseTimeline = true,
    )

    /**
     * Songs of one type laid end to end from [from] to [total], after the kept head of an older playlist. The order is
     * shuffled by [seed]; songs in [exclude] are left out while any other song of the type is left. Null for "No music".
     */
    fun songsFor(typeId: Int, from: Double, total: Double, seed: Int, exclude: Set<String>): List<Pair<SongEntry, Double>>? {
        if (typeId == NO_MUSIC) return null
        val pool = songs.filter { it.typeId == typeId }.let { all -> all.filter { it.id !in exclude }.ifEmpty { all } }.shuffled(java.util.Random(seed.toLong()))
        val result = mutableListOf<Pair<SongEntry, Double>>()
        var t = from
        while (t < total) {
            val song = pool[result.size % pool.size]
            result += song to t
            t += song.seconds
        }
        return result
    }

    fun songUrl(base: String, s: SongEntry) = "$base/media/songs/${s.id}.mp3"

    fun song(base: String, s: SongEntry) = Song(id = s.id, title = s.title, artist = s.artist, audioUri = songUrl(base, s), imageUrl = "songs/${s.id}.png")

    fun playlist(base: String, p: PlaylistEntry) = Playlist(
        playlistId = p.id,
        songs = p.songs.map { song(base, it.first) }.toMutableList(),
        startTimes = p.songs.map { Duration(it.second) }.toMutableList(),
        playlistTypeId = p.typeId,
    )
}
