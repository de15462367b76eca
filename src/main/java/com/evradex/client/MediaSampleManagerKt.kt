/*
 * Creates one sample manager per selector type once, at file load; MediaSampleManager.stop walks
 * this map.
 */
package com.evradex.client

import com.evradex.client.api.SettingSelectorType

val managers: Map<SettingSelectorType, MediaSampleManager> = mapOf(
    SettingSelectorType.PLAYLIST_TYPE to AudioPlaylistSampleManager(),
    SettingSelectorType.VOICE_ACTOR to SingleSampleManager(false, SettingSelectorType.VOICE_ACTOR),
    SettingSelectorType.VERBOSITY to SingleSampleManager(false, SettingSelectorType.VERBOSITY),
)
