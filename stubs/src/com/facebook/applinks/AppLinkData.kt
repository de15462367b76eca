// Stands in for Facebook deferred app links: the fetch hands no link.
package com.facebook.applinks

import android.content.Context
import android.net.Uri
import android.os.Bundle

class AppLinkData private constructor(private val ref: String?, private val refererData: Bundle?, private val argumentBundle: Bundle?, private val targetUri: Uri?) {
    fun h() = ref
    fun i() = refererData
    fun g() = argumentBundle
    fun j() = targetUri

    companion object {
        /** fetchDeferredAppLinkData */
        @JvmStatic fun c(context: Context, handler: (AppLinkData?) -> Unit) = handler(null)
    }
}
