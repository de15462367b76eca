/*
 * Parameterless request whose target path comes from the manifest's deleteUser URL.
 */
package com.evradex.client.api

import com.evradex.client.manifest

class DeleteUserRequest : Request() {
    override val params: Map<String, String> = emptyMap()

    override val path: String
        get() = manifest.requestUrls.deleteUser
}
