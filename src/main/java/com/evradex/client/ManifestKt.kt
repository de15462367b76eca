package com.evradex.client

import com.evradex.client.api.Manifest

/**
 * Reading this before it is assigned throws UninitializedPropertyAccessException, so check
 * hasManifest first.
 */
lateinit var MANIFEST: Manifest

val hasManifest: Boolean get() = ::MANIFEST.isInitialized
