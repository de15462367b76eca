package com.evradex.jobs

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.view.KeyEvent
import com.evradex.Harness
import com.evradex.client.controllers.playback.PlaybackViewController
import com.evradex.client.singleton.AppHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** P3: a playing practice posts backward / pause / forward controls; the notification's pause pauses it, a headset's play key plays it again and its pause key pauses it. */
@RunWith(RobolectricTestRunner::class)
class MediaControlsP3Test {
    @Test
    fun notificationAndHeadsetControlThePractice() = Harness().use { h ->
        h.launch()
        h.click("Start Practice")
        h.waitFor("the practice to play") { h.top is PlaybackViewController }
        val playback = h.top as PlaybackViewController
        assertTrue(playback.isPlaying)

        // The device creates the foreground service the app started.
        val started = generateSequence { shadowOf(h.app).nextStartedService }.map { it.component?.className }.toList()
        assertTrue(AppHelper.PlaybackSessionService::class.java.name in started)
        Robolectric.buildService(AppHelper.PlaybackSessionService::class.java).create()
        val notifications = shadowOf(h.app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        val controls = notifications.getNotification(1082).actions
        assertEquals(listOf("backward", "pause", "forward"), controls.map { it.title.toString() })

        // A tap on pause: the device starts the action service with the button's intent.
        Robolectric.buildService(AppHelper.MediaActionService::class.java, shadowOf(controls[1].actionIntent).savedIntent).create().startCommand(0, 1)
        h.settle()
        assertFalse(playback.isPlaying)
        assertEquals("play", notifications.getNotification(1082).actions[1].title.toString())

        // A headset's key: the device starts the media button service with it.
        fun press(keyCode: Int, startId: Int) {
            val key = Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, KeyEvent(KeyEvent.ACTION_DOWN, keyCode))
            Robolectric.buildService(AppHelper.MediaButtonService::class.java, key).create().startCommand(0, startId)
            h.settle()
        }
        press(KeyEvent.KEYCODE_MEDIA_PLAY, 2)
        assertTrue(playback.isPlaying)

        // Its pause key pauses it: the session offers pause.
        press(KeyEvent.KEYCODE_MEDIA_PAUSE, 3)
        assertFalse(playback.isPlaying)
    }
}
