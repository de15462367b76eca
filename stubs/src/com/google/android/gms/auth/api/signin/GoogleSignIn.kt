// Stands in for Google sign-in: its sign-in screen comes back cancelled and no account is ever signed in.
package com.google.android.gms.auth.api.signin

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity
import com.google.android.gms.common.api.Scope
import com.google.android.gms.tasks.Task

class GoogleSignInAccount(val displayName: String?, val email: String?, val idToken: String?)

class GoogleSignInOptions private constructor(val requestsEmail: Boolean, val serverClientId: String?) {
    class Builder(options: GoogleSignInOptions) {
        private var email = options.requestsEmail
        private var clientId = options.serverClientId
        fun requestEmail() = apply { email = true }
        fun requestIdToken(serverClientId: String) = apply { clientId = serverClientId }
        fun build() = GoogleSignInOptions(email, clientId)
    }

    companion object {
        @JvmField val DEFAULT_SIGN_IN = GoogleSignInOptions(false, null)
    }
}

class GoogleSignInClient internal constructor(private val context: Context, val options: GoogleSignInOptions) {
    val signInIntent: Intent get() = Intent(context, SignInHubActivity::class.java)
    fun signOut(): Task<Void?> = Task.forResult(null)
}

object GoogleSignIn {
    /** 12501: the user cancelled sign-in. */
    private const val SIGN_IN_CANCELLED = 12501

    @JvmStatic fun getClient(activity: Activity, options: GoogleSignInOptions) = GoogleSignInClient(activity, options)

    /**
     * Fails for every intent with a plain Exception whose message starts with the code; Play
     * services fails with an ApiException that carries the status code.
     */
    @JvmStatic fun getSignedInAccountFromIntent(data: Intent?): Task<GoogleSignInAccount> =
        Task.forException(Exception("$SIGN_IN_CANCELLED: sign-in cancelled"))

    @JvmStatic fun getLastSignedInAccount(context: Context): GoogleSignInAccount? = null

    @JvmStatic fun hasPermissions(account: GoogleSignInAccount?, vararg scopes: Scope): Boolean = false

    /** Without an account no permission can be granted; nothing is shown. */
    @JvmStatic fun requestPermissions(activity: Activity, requestCode: Int, account: GoogleSignInAccount?, vararg scopes: Scope) {}
}
