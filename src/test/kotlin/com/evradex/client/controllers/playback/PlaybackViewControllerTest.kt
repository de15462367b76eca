package com.evradex.client.controllers.playback

import android.content.ComponentName
import android.os.Binder
import android.os.Looper
import com.evradex.AppActivity
import com.evradex.AppApplication
import com.evradex.client.controllers.PostPracticeViewController
import com.evradex.client.singleton.App
import com.evradex.client.singleton.AppHelper
import com.evradex.server.AppServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PlaybackViewControllerTest {
    private val server = AppServer().start()

    @After
    fun stopServer() {
        System.clearProperty("barre.manifestUrl")
        server.stop()
    }

    private fun advance(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    /** Lets the server's answers arrive while the clock moves in small steps; fails after about 10 s. */
    private fun waitUntil(condition: () -> Boolean) {
        repeat(200) {
            if (condition()) return
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
        fail("not reached")
    }

    @Test
    fun generatedPracticePlaysRecordsProgressRewindsAndEndsInPostPractice() {
        System.setProperty("barre.manifestUrl", server.manifestUrl)
        // No store app here: the billing connection is handed a plain binder, as a device would hand its service.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(ComponentName("store", "billing"), Binder())
        val app = Robolectric.buildActivity(AppActivity::class.java).setup().get().application as AppApplication
        waitUntil { app.viewControllers.isNotEmpty() }

        AppHelper.generateSequence()
        waitUntil { app.viewControllers.last() is PlaybackViewController }
        val playback = app.viewControllers.last() as PlaybackViewController
        assertTrue(playback.isPlaying)
        val user = server.users.byCred(App.credentials())!!

        // A pause records the progress from the practice's start to the time reached.
        advance(30)
        playback.pause()
        assertEquals(30.0, playback.elapsedTime().seconds, 1.0)
        waitUntil { user.history.any { it.sequenceId == playback.sequence.sequenceId } }
        assertEquals(playback.elapsedTime().seconds, user.history.single().end, 0.01)

        // Going back 15 s asks for a playlist regenerated from there.
        playback.play()
        val playlist = playback.songsController.getPlaylist()
        playback.skipBackward()
        assertEquals(15.0, playback.elapsedTime().seconds, 1.0)
        waitUntil { playback.songsController.getPlaylist() != playlist }
        assertNotEquals(null, playback.songsController.nowPlayingText)

        // Stopping pauses and shows the post-practice screen once; its Done leaves the practice.
        playback.endPractice()
        playback.endPractice()
        assertFalse(playback.isPlaying)
        assertEquals(1, app.viewControllers.count { it is PostPracticeViewController })
        app.viewControllers.last().onBackPressed()
        waitUntil { app.viewControllers.none { it is PlaybackViewController } }
    }
}
