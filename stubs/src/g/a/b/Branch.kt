// Stands in for Branch (obfuscated g.a.b.b, error g.a.b.d_2): the session hands the launch uri's query parameters as the referring params.
package g.a.b

import android.app.Activity
import android.content.Context
import android.net.Uri
import org.json.JSONObject

class d_2(private val message: String) {
    fun a() = message
}

class b private constructor() {
    /** initSession */
    fun e0(listener: (JSONObject?, d_2?) -> Unit, data: Uri?, activity: Activity) {
        val params = JSONObject()
        if (data != null && data.isHierarchical) {
            data.queryParameterNames.forEach { params.put(it, data.getQueryParameter(it)) }
        }
        listener(params, null)
    }

    companion object {
        private val instance = b()

        /** Logging on: nothing to log here. */
        @JvmStatic fun O() {}
        @JvmStatic fun Q(context: Context) = instance
        @JvmStatic fun U() = instance
    }
}
