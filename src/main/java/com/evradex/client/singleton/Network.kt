package com.evradex.client.singleton

import com.evradex.client.api.Request

/**
 * Wrapper around [NetworkHelper].
 */
object Network : NetworkHelperInterface by NetworkHelper {
    /**
     * With a callback, it gets the reply or null on failure. Without one, the request is stored
     * and resent until it goes through.
     */
    fun send(request: Request, callback: ((String?) -> Unit)? = null) {
        if (callback == null) sendRequest(request) else sendRequestWithCallback(request, callback)
    }
}
