package com.evradex.client.api

import com.evradex.client.manifest

/** Logs in with an e-mail address and password; the reply is a SignUpResponse or a failed Status. */
class LoginRequest(email: String, password: String) : Request() {
    override val params: Map<String, String> = mapOf("email" to email, "password" to password)

    override val path: String
        get() = manifest.requestUrls.login
}
