package com.evradex.client

import com.evradex.Duration
import com.evradex.client.api.AppType
import com.evradex.client.api.SettingSelectorType
import com.evradex.client.api.SettingSelectorType.*
import com.evradex.client.resources.Colors
import com.evradex.client.resources.Image
import com.evradex.client.singleton.activity
import com.evradex.fromMillis

/** Shown between the Terms and Privacy links. */
val termsMessage = "and"

fun musicNote() = "\u266A"

/** Wall-clock time since the epoch. */
fun currentClockTime(): Duration = fromMillis(System.currentTimeMillis())

/** Colours an app's notification takes, as ARGB. */
class Theme(val button: Int)

val AppType.theme: Theme
    get() = Theme(Colors.blue.argb)

/**
 * The icon of a settings drawer tile, one of the activity's 16x16 drawables; the settings after
 * GUIDANCE_AMOUNT have none.
 */
fun imageFor(type: SettingSelectorType): Image? = with(activity.images) {
    when (type) {
        CATEGORY -> drawable2131231051()
        LEVEL -> drawable2131231052()
        PACE -> drawable2131231053()
        LENGTH -> drawable2131231054()
        PLAYLIST_TYPE -> drawable2131231238()
        SAVASANA_LENGTH -> drawable2131231241()
        VERBOSITY -> drawable2131231255()
        FOCUS_AREA -> drawable2131231259()
        VISUAL_TYPE -> drawable2131231274()
        VOICE_ACTOR -> drawable2131231329()
        INTERVAL_LENGTH -> drawable2131231347()
        RECOVERY_LENGTH -> drawable2131231418()
        UPPER_BODY_LEVEL -> drawable2131231463()
        LOWER_BODY_LEVEL -> drawable2131231467()
        CORE_LEVEL -> drawable2131231472()
        MIX -> drawable2131231476()
        GUIDANCE_AMOUNT -> drawable2131231480()
        else -> null
    }
}
