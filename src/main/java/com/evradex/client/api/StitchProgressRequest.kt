/*
 * Requests stitch progress: the given url is sent as a parameter, while the endpoint comes from
 * the manifest.
 */
package com.evradex.client.api

import com.evradex.client.manifest

class StitchProgressRequest(url:String):Request() {
    override val parameterMap:Map<String, String> = mapOf(
        "url" to url
    )

    override val url: String
        get() = manifest().requestUrls.stitchProgress
}
