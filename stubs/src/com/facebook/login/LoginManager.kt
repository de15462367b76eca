// Stands in for Facebook login: every login attempt reports cancel.
package com.facebook.login

import android.app.Activity
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback

class LoginResult(val accessToken: AccessToken)

class LoginManager private constructor() {
    private var callback: FacebookCallback<LoginResult>? = null

    /** The latest registration receives the login results. */
    fun registerCallback(callbackManager: CallbackManager, callback: FacebookCallback<LoginResult>) {
        this.callback = callback
    }

    fun logInWithReadPermissions(activity: Activity, permissions: Collection<String>) {
        callback?.onCancel()
    }

    fun logOut() {}

    companion object {
        private val instance = LoginManager()
        @JvmStatic fun getInstance() = instance
    }
}
