package com.evradex.client.api

import com.evradex.client.manifest

class PlaylistRequest : Request() {
    /**
     * Getter, so the endpoint is read from the manifest on each access.
     */
    override val endpoint: String get() = manifest().requestUrls.playlist

    // Never assigned here, so it stays null
    override var params: Map<String, String?>? = null
}
