/*
 * Maps each AppType constant to its badge image, icon and display names, so callers can render an
 * app type without their own switch.
 */
package com.evradex.client

import com.evradex.client.api.AppType
import com.evradex.client.api.AppType.*
import com.evradex.client.resources.Images

val bullet = "\u2022\uFE0E"

/**
 * Each when is an expression body, so it must cover every AppType constant. Adding a constant
 * stops compilation until all four mappings get a branch.
 */
fun AppType.badgeIcon() =
	when (this) {
		ORIGINAL -> Images.originalBadge
		BREATHING -> Images.breathingBadge
		HIIT -> Images.hiitBadge
		SEVEN -> Images.sevenBadge
		PILATES -> Images.pilatesBadge
		BARRE -> Images.barreBadge
		PRENATAL -> Images.prenatalBadge
		MEDITATION -> Images.meditationBadge
		RUNNING -> Images.runningBadge
		INTRO -> Images.introBadge
	}

fun AppType.displayName() =
	when (this) {
		ORIGINAL -> Strings.originalAppName
		BREATHING -> Strings.breathingAppName
		HIIT -> Strings.hiitAppName
		SEVEN -> Strings.sevenAppName
		PILATES -> Strings.pilatesAppName
		BARRE -> Strings.barreAppName
		PRENATAL -> Strings.prenatalAppName
		MEDITATION -> Strings.meditationAppName
		RUNNING -> Strings.runningAppName
		INTRO -> Strings.introAppName
	}

fun AppType.icon() =
	when (this) {
		ORIGINAL -> Images.originalIcon
		BREATHING -> Images.breathingIcon
		HIIT -> Images.hiitIcon
		SEVEN -> Images.sevenIcon
		PILATES -> Images.pilatesIcon
		BARRE -> Images.barreIcon
		PRENATAL -> Images.prenatalIcon
		MEDITATION -> Images.meditationIcon
		RUNNING -> Images.runningIcon
		INTRO -> Images.introIcon
	}

/**
 * Matches displayName for every constant except PRENATAL, which uses the short string.
 */
fun AppType.shortDisplayName() =
	when (this) {
		ORIGINAL -> Strings.originalAppName
		BREATHING -> Strings.breathingAppName
		HIIT -> Strings.hiitAppName
		SEVEN -> Strings.sevenAppName
		PILATES -> Strings.pilatesAppName
		BARRE -> Strings.barreAppName
		PRENATAL -> Strings.prenatalShortAppName
		MEDITATION -> Strings.meditationAppName
		RUNNING -> Strings.runningAppName
		INTRO -> Strings.introAppName
	}
