// Stands in for the Facebook SDK core: callback manager, callbacks, errors and Graph requests (no network).
package com.facebook

import android.content.Intent
import android.os.Bundle
import org.json.JSONObject

interface CallbackManager {
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean

    object Factory {
        @JvmStatic fun create(): CallbackManager = object : CallbackManager {
            override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) = false
        }
    }
}

interface FacebookCallback<T> {
    fun onSuccess(result: T)
    fun onCancel()
    fun onError(error: FacebookException)
}

open class FacebookException(message: String?) : RuntimeException(message)

class AccessToken(val token: String)

class FacebookRequestError(val errorMessage: String?)

class GraphResponse(val error: FacebookRequestError?)

class GraphRequest private constructor(val accessToken: AccessToken?, private val callback: (JSONObject?, GraphResponse?) -> Unit) {
    var parameters = Bundle()

    /** There is no Graph server to reach: the request ends in an error response. */
    fun executeAsync() {
        callback(null, GraphResponse(FacebookRequestError("Facebook is not available")))
    }

    companion object {
        @JvmStatic fun newMeRequest(accessToken: AccessToken?, callback: (JSONObject?, GraphResponse?) -> Unit) = GraphRequest(accessToken, callback)
    }
}
