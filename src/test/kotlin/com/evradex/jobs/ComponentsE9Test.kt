/*
 * Uses the package manager to check that each component the app is started through or handed by
 * the system is declared and resolves to the expected class. This covers the launcher activity,
 * the messaging and media services, the media button receiver, the cast options provider named in
 * metadata, and a download-complete receiver registered at run time.
 */
package com.evradex.jobs

import android.app.DownloadManager
import android.content.Intent
import android.content.pm.PackageManager
import androidx.media.session.MediaButtonReceiver
import com.evradex.AppActivity
import com.evradex.Harness
import com.evradex.client.CastOptionsProvider
import com.evradex.client.singleton.AppHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ComponentsE9Test {
    @Test
    fun theSystemFindsTheComponentsTheCodeStartsOrHandsOn() = Harness().use { h ->
        h.launch()
        h.waitFor("the start screen") { "Start Practice" in h.texts() }
        val pm = h.activity.packageManager
        val pkg = h.activity.packageName
        // Pins the intent to this package so only the app's own services can match. When nothing
        // resolves it returns null, which fails the equality check instead of throwing.
        fun service(intent: Intent) = pm.resolveService(intent.setPackage(pkg), 0)?.serviceInfo?.name

        assertEquals(AppActivity::class.java.name, pm.getLaunchIntentForPackage(pkg)!!.component!!.className)
        assertEquals(AppActivity.PushNotificationService::class.java.name, service(Intent("com.google.firebase.MESSAGING_EVENT")))
        assertEquals(AppHelper.MediaButtonService::class.java.name, service(Intent(Intent.ACTION_MEDIA_BUTTON)))
        for (cls in listOf(AppHelper.PlaybackSessionService::class.java, AppHelper.MediaActionService::class.java)) {
            // These two services are looked up by explicit component name rather than by intent.
            // getServiceInfo throws NameNotFoundException if the service is not declared.
            assertEquals(cls.name, pm.getServiceInfo(android.content.ComponentName(pkg, cls.name), 0).name)
        }
        // single() fails if the receiver for the media button action is missing or declared more
        // than once.
        assertEquals(MediaButtonReceiver::class.java.name, pm.queryBroadcastReceivers(Intent(Intent.ACTION_MEDIA_BUTTON).setPackage(pkg), 0).single().activityInfo.name)
        val meta = pm.getApplicationInfo(pkg, PackageManager.GET_META_DATA).metaData
        assertEquals(CastOptionsProvider::class.java.name, meta.getString("com.google.android.gms.cast.framework.OPTIONS_PROVIDER_CLASS_NAME"))
        // Finished downloads reach the app's receiver once the app has touched its files.
        com.evradex.client.singleton.FileSystemHelper.getFile("x")
        // This looks among receivers registered at run time, not among those declared in the
        // manifest.
        assertTrue(shadowOf(h.activity.application).registeredReceivers.any { it.intentFilter.hasAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE) })
    }
}
