/*
 * Builds a sign-up Request. Its endpoint comes from the manifest, and its fields hold the supplied
 * credentials and names.
 */
package com.evradex.client.api

import com.evradex.client.manifest

class SignUpRequest(
    email: String? = null,
    password: String? = null,
    facebookIdToken: String? = null,
    googleIdToken: String? = null,
    appleIdToken: String? = null,
    firstName: String? = null,
    lastName: String? = null
) : Request() {
    /**
     * A getter that reads the manifest on each access, so the path is not fixed when the request
     * is built.
     */
    override val path: String
        get() = manifest.requestUrls.signUp
    /**
     * All seven keys are always present, and an omitted argument shows up as a null entry.
     */
    override val fields: Map<String, String?> = mapOf(
        "email" to email,
        "password" to password,
        "facebookIdToken" to facebookIdToken,
        "googleIdToken" to googleIdToken,
        "appleIdToken" to appleIdToken,
        "firstName" to firstName,
        "lastName" to lastName
    )
}
