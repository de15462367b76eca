// Stands in for Google Fit's entry point: its activity scope and a sessions client, with Fit unavailable.
package com.google.android.gms.fitness

import android.app.Activity
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.common.api.Scope
import com.google.android.gms.fitness.request.SessionInsertRequest

object Fitness {
    @JvmField val SCOPE_ACTIVITY_READ_WRITE = Scope("https://www.googleapis.com/auth/fitness.activity.write")

    @JvmStatic fun getSessionsClient(activity: Activity, account: GoogleSignInAccount) = SessionsClient()

    /** Sessions client: with Fit unavailable every insert fails. */
    class SessionsClient internal constructor() {
        fun insertSession(request: SessionInsertRequest) = Result(Exception("Google Fit is not available"))
    }

    /** The outcome of a request. */
    class Result internal constructor(private val failure: Exception?) {
        fun addOnFailureListener(listener: (Exception) -> Unit) = apply { failure?.let(listener) }
    }
}
