/*
 * Lists the kinds of setting that a selector value can belong to. SettingSelectorValue serializes
 * it by constant name, so renaming or removing a constant changes which JSON strings will decode.
 */
package com.evradex.client.api

enum class SettingSelectorType {
    CATEGORY,
    LEVEL,
    PACE,
    LENGTH,
    PLAYLIST_TYPE,
    SAVASANA_LENGTH,
    VERBOSITY,
    FOCUS_AREA,
    VISUAL_TYPE,
    VOICE_ACTOR,
    INTERVAL_LENGTH,
    RECOVERY_LENGTH,
    UPPER_BODY_LEVEL,
    LOWER_BODY_LEVEL,
    CORE_LEVEL,
    MIX,
    GUIDANCE_AMOUNT,
    LONGEST_SILENCE,
    TRIMESTER,
    CIRCUITS,
    WARMUP,
    COOLDOWN,
    SUN_SALUTATIONS,
    MEDITATION_THEME,
}
