/*
 * Sends form-encoded POST requests one at a time through a Volley queue and adds device, locale,
 * token and referrer fields to each. post() merges the parameters and appends the request to
 * pendingRequests. If nothing is in flight, it then starts sendQueuedRequest, and each success
 * removes the head and sends the next, so requests go out strictly in order. Requests without a
 * callback are also written to UserPrefs under a generated key and listed in
 * Key.PendingRequestIds. The init block reloads them into the queue so they go out once a later
 * post() starts sending.
 */
package com.evradex.client.singleton

import android.content.Context
import android.net.ConnectivityManager
import android.os.Build
import com.android.volley.DefaultRetryPolicy
import com.android.volley.RequestQueue
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.evradex.client.api.Request
import com.evradex.client.currentClockTime
import com.evradex.fromSeconds
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.firebase.iid.FirebaseInstanceId
import org.json.JSONObject
import java.util.Locale
import java.util.TimeZone

object NetworkHelper : NetworkHelperInterface {

    /**
     * Volley request whose callback gets either the response or the error, never both; overriding
     * getParams makes Volley send params as the form body.
     */
    private class PostRequest(
        url: String,
        private val params: Map<String, String>,
        callback: (String?, VolleyError?) -> Unit
    ) : StringRequest(com.android.volley.Request.Method.POST, url, { response: String? ->
        callback(response, null)
    }, { error: VolleyError? ->
        callback(null, error)
    }) {
        init {
            // 12-second timeout with zero Volley retries and a backoff multiplier of 1; the one
            // extra attempt is made by sendQueuedRequest instead.
            setRetryPolicy(DefaultRetryPolicy(12000, 0, 1f))
        }

        override fun getParams(): Map<String, String> = params
    }

    /**
     * Fields merged into every request; a null value means not set and is dropped in post(). The
     * presence of the advertisingId key, even with a null value, is what post() waits for.
     */
    private val defaultParams = mutableMapOf<String, String?>()
    private val requestQueue: RequestQueue
    /**
     * True while a send chain is running; it stops post() from starting a second chain.
     */
    private var sending = false

    /**
     * FIFO of queued requests; sendQueuedRequest always sends index 0 and removes it only once it
     * is done with it.
     */
    private val pendingRequests = mutableListOf<RequestInfo>()
    /**
     * Keys of requests persisted in UserPrefs; savePendingRequestIdsList mirrors it to
     * Key.PendingRequestIds.
     */
    private var pendingRequestIds = emptyList<String>()

    /**
     * The init checks allow two shapes: a callback, optionally with savedResponseKey, and no
     * pendingRequestKey; or no callback, no savedResponseKey and a pendingRequestKey naming a
     * persisted copy.
     */
    class RequestInfo(
        val url: String,
        val params: Map<String, String>,
        val callback: ((String?) -> Unit)?,
        val savedResponseKey: Key<String>?,
        val pendingRequestKey: String?
    ) {
        init {
            if (callback == null) {
                if (pendingRequestKey == null) {
                    error("Must have pendingRequestKey when no callback")
                }
                if (savedResponseKey != null) {
                    error("Can't have savedResponseKey without callback")
                }
            } else {
                if (pendingRequestKey != null) {
                    error("Can't have callback and pendingRequestKey")
                }
            }
        }
    }

    init {
        requestQueue = Volley.newRequestQueue(activity.applicationContext)

        defaultParams["version"] = activity.version
        defaultParams["versionCode"] = activity.versionCode().toString()
        // For example, 1080 px at density 3.0 is 360 dp, giving android_phone, while 1600 px at
        // density 2.0 is 800 dp, giving android_tablet.
        val displayMetrics = activity.resources.displayMetrics
        // Smallest screen side in dp decides between tablet and phone
        defaultParams["deviceType"] =
            if (minOf(displayMetrics.heightPixels, displayMetrics.widthPixels) / displayMetrics.density > 600f) "android_tablet" else "android_phone"
        defaultParams["deviceDescription"] = Build.MODEL
        defaultParams["screenScale"] = activity.resources.displayMetrics.density.toString()

        defaultParams["osVersion"] = Build.VERSION.RELEASE
        defaultParams["osBuild"] = Build.ID

        defaultParams["timeZone"] = TimeZone.getDefault().id
        defaultParams["locale"] = Locale.getDefault().toString()

        // The token arrives asynchronously, so requests posted before it completes go out without
        // fcmToken.
        FirebaseInstanceId.getInstance()
                .instanceId
                .addOnCompleteListener {
                    if (it.isSuccessful) {
                        setFcmToken(it.result!!.token)
                    } else {
                        Logger.log("error generating FCM Token: ${it.exception}")
                    }
                }
        // The lookup runs off the main thread, and both branches set the advertisingId key, which
        // releases any post() calls polling for it; on failure lat stays unset.
        runOnBackgroundThread {
            try {
                with(AdvertisingIdClient.getAdvertisingIdInfo(activity)) {
                    defaultParams["advertisingId"] = id
                    defaultParams["lat"] = isLimitAdTrackingEnabled.toString()
                }
            } catch (t: Exception) {
                defaultParams["advertisingId"] = null
            }
        }
        // Rebuilds each persisted request from its stored JSON with url and params as a
        // callback-less RequestInfo; these are only queued here, and nothing is sent until a later
        // post() starts a chain.
        savePendingRequestIdsList(UserPrefs.getStringList(Key.PendingRequestIds))
        pendingRequestIds.forEach {
            val key = Key.PendingRequest(it)
            val json = UserPrefs.getString(key)?.let {
                JSONObject(it)
            }
            if (json == null) {
                val msg = "Missing or invalid json for $key: ${UserPrefs.getString(key)}"
                // Debug builds fail fast on a missing or corrupt entry, while release builds log
                // it and skip it, leaving its id in the list.
                if (activity.isDebug()) {
                    throw RuntimeException(msg)
                } else {
                    Logger.log(msg)
                }
            } else {
                val paramsJson = json.getJSONObject("params")
                val params = mutableMapOf<String, String>()
                paramsJson.keys().asSequence().forEach {
                    params[it] = paramsJson.getString(it)
                }
                val url = json.getString("url")
                // Here it is the stored id, reused as pendingRequestKey so that a success deletes
                // the stored entry.
                pendingRequests.add(RequestInfo(url, params, null, null, it))
            }
        }
    }

    /**
     * With no callback, post() persists the request, so it survives restarts until it succeeds.
     */
    override fun sendRequest(request: Request) {
        post(request.url, request.params, null, true, null)
    }

    override fun setFcmToken(fcmToken: String) {
        defaultParams["fcmToken"] = fcmToken
    }

    override fun sendRequestWithCallback(request: Request, callback: ((String?) -> Unit)?) {
        post(request.url, request.params, null, true, callback)
    }

    /**
     * On success, a non-blank response is stored under savedResponseKey before the callback runs.
     */
    override fun sendRequestAndSaveResponse(request: Request, savedResponseKey: Key<String>, callback: ((String?) -> Unit)?) {
        post(request.url, request.params, savedResponseKey, true, callback)
    }

    /** Where the install came from; sent with every request from now on. */
    override fun setReferrer(campaign: String?, channel: String?) {
        defaultParams["campaign"] = campaign
        defaultParams["channel"] = channel
    }

    override fun registerIds(id: String?, ownerId: String?) {
    }

    /**
     * A network that is still connecting counts as online, and having no active network means
     * offline.
     */
    override fun isOffline(): Boolean {
        val cm = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork = cm.activeNetworkInfo
        val isConnected = activeNetwork?.isConnectedOrConnecting ?: false
        return !isConnected
    }

    private fun post(
        url: String,
        params: Map<String, String>,
        savedResponseKey: Key<String>?,
        canRetry: Boolean,
        callback: ((String?) -> Unit)?
    ) {
        // Re-posts every 0.25 s until the advertising id lookup has set the key, either with a
        // value or with null.
        if (!defaultParams.containsKey("advertisingId")) {
            // Wait until the advertising id lookup has finished
            App.runAfter(fromSeconds(0.25)) {
                post(url, params, savedResponseKey, canRetry, callback)
            }
            return
        }
        runOnMainThread {
            // In params + defaultParams the right side wins on duplicate keys, so a default field
            // overrides a request field of the same name.
            val params = mutableMapOf<String, String>().apply {
                for ((key, value) in params + defaultParams) {
                    if (value != null) {
                        put(key, value)
                    }
                }
            }

            // timestamp, cred and languageOption are added after the merge and overwrite any
            // same-named field; languageOption is empty when no language is stored.
            val timestamp = currentClockTime().toMillis().toString()
            params += ("timestamp" to timestamp)
            App.credentials()?.let {
                params += "cred" to it
            }
            params += "languageOption" to (UserPrefs.getString(Key.Language) ?: "")

            // For example, at clock time 5000 with key 5000 already in use, the key becomes 5001.
            val pendingRequestKey: String?
            if (callback == null) {
                // The key is the current clock time in milliseconds, moved on past any key in use.
                pendingRequestKey = generateSequence(currentClockTime().toMillis()) { it + 1 }
                    .map { it.toString() }.first { it !in pendingRequestIds }
                // The stored params already include timestamp and cred, so a resend after a
                // restart carries the original values.
                val json = JSONObject()
                params.forEach {
                    json.put(it.key, it.value)
                }
                val obj = JSONObject()
                obj.put("url", url)
                obj.put("params", json)

                UserPrefs.setString(Key.PendingRequest(pendingRequestKey), obj.toString())

                // The entry is written before its id is listed, so a listed id normally has stored
                // JSON.
                val newIds = pendingRequestIds + listOf(pendingRequestKey)
                savePendingRequestIdsList(newIds)

            } else {
                pendingRequestKey = null
            }
            pendingRequests.add(
                    RequestInfo(
                            url,
                            params,
                            callback,
                            savedResponseKey,
                            pendingRequestKey
                    )
            )

            // While a chain is running, the new request just waits at the end of the queue.
            if (!sending) {
                sending = true
                sendQueuedRequest(true)
            }
        }
    }

    /**
     * On success it delivers the result, deletes any persisted copy, dequeues the head and sends
     * the next. On failure it sends the head once more with canRetry false; a second failure fails
     * every callback request and stops, leaving persisted ones queued.
     */
    private fun sendQueuedRequest(canRetry: Boolean) {
        val pending = pendingRequests[0]
        requestQueue.add(PostRequest(pending.url, pending.params) { result, error ->
            if (activity.isAlive())
                runOnMainThread {
                    if (result != null) {
                        if (pending.callback != null) {
                            if (pending.savedResponseKey != null) {
                                // A blank response is not saved and reaches the callback as null,
                                // the same as a failure.
                                if (result.isNotBlank()) {
                                    UserPrefs.setString(pending.savedResponseKey, result)
                                }
                            }
                            pending.callback(if (result.isBlank()) null else result)
                        }
                        pending.pendingRequestKey?.let { key ->
                            savePendingRequestIdsList(pendingRequestIds.filter { it != key })
                            UserPrefs.remove(Key.PendingRequest(key))
                        }
                        // The head is dequeued only after a success, so a persisted request that
                        // fails stays first for the next chain.
                        pendingRequests.removeAt(0)
                        if (pendingRequests.isEmpty()) {
                            sending = false
                        } else {
                            sendQueuedRequest(true)
                        }
                    } else {
                        // Each fresh send passes true, so each request gets at most two attempts
                        // per chain.
                        if (canRetry) {
                            sendQueuedRequest(false)
                        } else {
                            // Fail requests with callbacks; persisted ones stay queued
                            var i = 0
                            // The index advances only when nothing was removed, because removeAt
                            // shifts the next element into position i.
                            while (i < pendingRequests.size) {
                                val requestCallback = pendingRequests[i].callback
                                if (requestCallback != null) {
                                    requestCallback(null)
                                    pendingRequests.removeAt(i)
                                } else {
                                    i++
                                }
                            }
                            sending = false
                        }
                    }
                }
            else {
                // With the activity gone the answer is dropped; the next post() sends the queue's
                // head again.
                sending = false
            }
        })
    }

    /**
     * Keeps the in-memory and stored copies of the id list in step.
     */
    private fun savePendingRequestIdsList(list: List<String>) {
        pendingRequestIds = list
        UserPrefs.setList(Key.PendingRequestIds, pendingRequestIds)
    }
}
