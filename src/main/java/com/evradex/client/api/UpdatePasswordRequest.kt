package com.evradex.client.api

import com.evradex.client.manifest

/** Sets a new password for the signed-in user; the reply is a Status. */
class UpdatePasswordRequest(password: String) : Request() {
    override val params: Map<String, String> = mapOf("password" to password)

    override val path: String
        get() = manifest.requestUrls.updatePassword
}
