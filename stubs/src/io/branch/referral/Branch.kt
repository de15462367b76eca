// Stands in for Branch: the session hands the launch uri's query parameters as the referring params.
package io.branch.referral

import android.app.Activity
import android.content.Context
import android.net.Uri
import org.json.JSONObject

class BranchError(val message: String)

class Branch private constructor() {
    fun initSession(listener: (JSONObject?, BranchError?) -> Unit, data: Uri?, activity: Activity) {
        val params = JSONObject()
        if (data != null && data.isHierarchical) {
            data.queryParameterNames.forEach { params.put(it, data.getQueryParameter(it)) }
        }
        listener(params, null)
    }

    companion object {
        private val instance = Branch()

        /** Nothing to log here. */
        @JvmStatic fun enableLogging() {}
        @JvmStatic fun getAutoInstance(context: Context) = instance
        @JvmStatic fun getInstance() = instance
    }
}
