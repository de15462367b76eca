/*
 * Lists the app variants that an AppLink can name; AppLink defaults to ORIGINAL.
 */
package com.evradex.client.api

enum class AppType {
    ORIGINAL,
    HIIT,
    MEDITATION,
    BARRE,
    PRENATAL,
    INTRO,
    SEVEN,
    BREATHING,
    PILATES,
    RUNNING
}
