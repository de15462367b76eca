/*
 * Chooses the manifest address. A set system property always wins; otherwise web uses a relative
 * path and mobile builds a host from the app type.
 */
package com.evradex.client.api

import com.evradex.client.singleton.App
import com.evradex.client.singleton.Platform

fun getManifestUrl(): String = System.getProperty("barre.manifestUrl") ?: when (App.platform()) {
    Platform.WEB -> "/manifest"
    // Listed app types get their own subdomain, any other falls back to www; for example, HIIT
    // gives the hiit host.
    Platform.ANDROID, Platform.IOS ->
        "https://" +
            when (App.appType()) {
                AppType.INTRO -> "intro"
                AppType.HIIT -> "hiit"
                AppType.BARRE -> "barre"
                AppType.SEVEN -> "seven"
                AppType.PRENATAL -> "prenatal"
                AppType.MEDITATION -> "meditation"
                else -> "www"
            } +
            ".app.example" +
            "/manifest"
}
