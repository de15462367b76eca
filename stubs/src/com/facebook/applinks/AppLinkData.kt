// Stands in for Facebook deferred app links: the fetch hands the link a test's own call set, else none.
package com.facebook.applinks

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper

class AppLinkData private constructor(val ref: String?, val refererData: Bundle?, val argumentBundle: Bundle?, val targetUri: Uri?) {
    companion object {
        /** The target an ad click left for this install; only a test sets it, as there is no Facebook to ask. */
        @JvmStatic var deferredTarget: Uri? = null

        @JvmStatic fun fetchDeferredAppLinkData(context: Context, handler: (AppLinkData?) -> Unit) {
            // The fetch answers later, never within the caller's own call.
            val link = deferredTarget?.let { AppLinkData(null, null, null, it) }
            Handler(Looper.getMainLooper()).post { handler(link) }
        }
    }
}
