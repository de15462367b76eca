/*
 * Runs Facebook and Google sign-in and hands each outcome to the owning SignInViewController. A
 * Facebook login goes from LoginManager to the callback registered in init, then to a Graph "me"
 * request for name and email, and ends in onFacebookProfileResult. Google sign-in starts an
 * activity tagged with signInRequestCode, and its result returns through onActivityResult. The
 * host must forward its activity results to onActivityResult, because both flows finish there.
 */
package com.evradex.client.controllers

import android.content.Intent
import android.os.Bundle
import com.evradex.client.singleton.activity
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.GraphResponse
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.tasks.Task
import org.json.JSONObject

/** Handles Facebook and Google sign-in for a [SignInViewController]. */
class SignInViewControllerHelper(private val viewController: SignInViewController) {
    /**
     * Collects Facebook login results, but only those that onActivityResult passes to it.
     */
    private val callbackManager = CallbackManager.Factory.create()

    private val signInRequestCode = 9001

    private var signedIn = false

    val isSignedIn get() = signedIn

    /**
     * Registers with the shared LoginManager when the helper is built, so a login started by
     * signInWithFacebook reports back through callbackManager to this helper.
     */
    init {
        LoginManager.getInstance().registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
            // A successful login yields only an access token, so profile fields come from a
            // follow-up Graph request.
            override fun onSuccess(loginResult: LoginResult) {
                requestFacebookProfile(loginResult)
            }

            override fun onCancel() = viewController.onFacebookCancelled()

            override fun onError(exception: FacebookException) {
                viewController.onFacebookError(exception.message)
            }
        })
    }

    /**
     * Asks the Graph API for the user's own profile, limited by the "fields" parameter to first
     * name, last name and email, and runs it asynchronously; the lambda fires later with the JSON
     * or a response holding the error.
     */
    private fun requestFacebookProfile(loginResult: LoginResult) {
        val parameters = Bundle().apply { putString("fields", "first_name, last_name, email") }

        GraphRequest.newMeRequest(loginResult.accessToken) { jsonObject, response ->
            onFacebookProfileResult(loginResult, jsonObject, response)
        }.also {
            // The parameters must be set before executeAsync, or the request is sent without the
            // field list.
            it.parameters = parameters
            it.executeAsync()
        }
    }

    /**
     * A null JSON object counts as failure and forwards the Graph error message, which may be
     * null; otherwise the fields and the Facebook access token go to onFacebookSignIn.
     */
    private fun onFacebookProfileResult(loginResult: LoginResult, jsonObject: JSONObject?, response: GraphResponse?) {
        if (jsonObject == null) {
            val message = response?.error?.errorMessage
            viewController.onFacebookProfileError(message)
        } else {
            // optString gives an empty string for a missing key, so an absent email arrives as ""
            // rather than null.
            val email = jsonObject.optString("email")
            val token = loginResult.accessToken.token
            val firstName = jsonObject.optString("first_name")
            val lastName = jsonObject.optString("last_name")
            viewController.onFacebookSignIn(email, token, firstName, lastName)
        }
    }

    /**
     * Reads result only after isSuccessful, because a failed Task throws on getResult. The display
     * name is split at its first space: "Jo Ann Lee" gives "Jo" and "Ann Lee", "Jo" gives "Jo" and
     * "", and a null name gives two empty strings.
     */
    private fun handleGoogleSignInResult(completedTask: Task<GoogleSignInAccount>) {
        val account = if (completedTask.isSuccessful) completedTask.result else null
        if (account != null) {
            val displayName = account.displayName ?: ""
            val firstName = displayName.substringBefore(' ')
            val lastName = displayName.substringAfter(' ', "")
            viewController.onGoogleSignIn(account.email!!, account.idToken, firstName, lastName)
        } else {
            viewController.onGoogleSignInError(completedTask.exception?.localizedMessage)
        }
    }

    /**
     * Every result goes to the Facebook callbackManager first, which ignores request codes that
     * are not its own; only results with signInRequestCode and non-null data are parsed as Google
     * sign-in, so a null intent produces no callback.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        callbackManager.onActivityResult(requestCode, resultCode, data)
        if (requestCode == signInRequestCode && data != null) {
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            handleGoogleSignInResult(task)
        }
    }

    fun signInWithFacebook() {
        LoginManager.getInstance().logInWithReadPermissions(activity, listOf("public_profile", "email"))
    }

    fun signInWithGoogle() {
        activity.startActivityForResult(signInClient.signInIntent, signInRequestCode)
    }

    companion object {
        /**
         * Built once when the companion is first accessed and shared by every helper;
         * requestIdToken with the app's client id is what fills account.idToken for
         * onGoogleSignIn.
         */
        val signInClient: GoogleSignInClient = run {
            val options = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestIdToken(activity.googleClientId)
                .build()

            GoogleSignIn.getClient(activity, options)
        }
    }
}
