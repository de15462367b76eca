// Stands in for Google Fit's entry point (obfuscated f.c.b.d.b.a): its options value and a sessions client, with Fit unavailable.
package f.c.b.d.b

import android.app.Activity
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import f.c.b.d.b.d.a.SessionInsertRequest

class a private constructor() {
    /** Sessions client: with Fit unavailable every insert fails. */
    class SessionsClient internal constructor() {
        fun A(request: SessionInsertRequest) = Result(Exception("Google Fit is not available"))
    }

    /** The outcome of a request; d adds a failure listener. */
    class Result internal constructor(private val failure: Exception?) {
        fun d(listener: (Exception) -> Unit) = apply { failure?.let(listener) }
    }

    companion object {
        /** The fitness options the app asks permission for. */
        @JvmField val a = a()

        @JvmStatic fun a(activity: Activity, account: GoogleSignInAccount) = SessionsClient()
    }
}
