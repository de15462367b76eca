package com.evradex.client

import com.evradex.client.api.Manifest

/**
 * Reading this before it is assigned throws UninitializedPropertyAccessException, so check
 * hasManifest first.
 */
lateinit var MANIFEST: Manifest

val hasManifest: Boolean get() = ::MANIFEST.isInitialized

/** The current manifest, under the two forms the callers read. */
val manifest: Manifest get() = MANIFEST

fun manifest(): Manifest = MANIFEST
