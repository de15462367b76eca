package com.evradex.client.singleton

import com.evradex.Duration
import com.evradex.client.api.Request

interface NetworkHelperInterface {
    /** Sends without a callback; the request is stored and resent until it goes through. */
    fun sendRequest(request: Request)
    fun setFcmToken(fcmToken: String)
    fun setReferrer(campaign: String?, channel: String?)
    /** The callback gets the reply, or null when the request failed. */
    fun sendRequestWithCallback(request: Request, callback: ((String?) -> Unit)?)
    fun sendRequestAndSaveResponse(request: Request, savedResponseKey: Key<String>, callback: ((String?) -> Unit)?)
    fun registerIds(id: String?, ownerId: String?)
    fun isOffline(): Boolean
}

interface FileSystemHelperInterface {
    fun cancelDownload(downloadId: Long)
    fun createDirectory(path: String)
    fun getDownloadTask(downloadId: Long): DownloadTask?
    fun getFileSize(path: String): Long
    fun listFiles(path: String): List<String>
    fun deleteFile(path: String)
}

interface SharedUserPrefsInterface {
    fun clear()
}

interface TrackersInterface {
    fun isSupported(): Boolean
    fun saveToGoogleFit(name: String, startTime: Duration, duration: Duration)
    fun requestFitPermissions(completion: (Boolean) -> Unit)
}
