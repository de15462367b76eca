/*
 * Request that sends the given email as its only parameter to the manifest's forgot-password path.
 */
package com.evradex.client.api

import com.evradex.client.manifest

class ForgotPasswordRequest(email: String) : Request() {
    override val params: Map<String, String> = mapOf("email" to email)

    override val path: String
        get() = manifest.requestUrls.forgotPassword
}
