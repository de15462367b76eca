// Stands in for the support media session (MediaSessionCompat, PlaybackStateCompat): keeps the state and callback the app sets.
package android.support.v4.media.session

import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.view.KeyEvent

class MediaSessionCompat(context: Context, val tag: String, val mediaButtonReceiver: ComponentName?, val mediaButtonIntent: PendingIntent?) {
    var isActive = false
    var callback: Callback? = null
        private set
    var playbackState: PlaybackStateCompat? = null
        private set

    /** Transport callbacks; z is a further no-arg action. */
    abstract class Callback {
        open fun onPlay() {}
        open fun onPause() {}
        open fun onStop() {}
        open fun z() {}
    }

    fun setCallback(callback: Callback?) { this.callback = callback }
    fun setPlaybackState(state: PlaybackStateCompat?) { playbackState = state }

    fun release() {
        isActive = false
        callback = null
    }

    /** Sends a media key press to the callback, as the session's controller does: only actions the playback state offers. */
    fun dispatchMediaButton(event: KeyEvent) {
        // Callbacks run at once on the calling thread, whereas the library posts them to the
        // callback's handler.
        val callback = callback ?: return
        if (!isActive || event.action != KeyEvent.ACTION_DOWN) return
        val offers = { action: Long -> (playbackState?.actions ?: 0L) and action != 0L }
        val play = { if (offers(PlaybackStateCompat.ACTION_PLAY)) callback.onPlay() }
        val pause = { if (offers(PlaybackStateCompat.ACTION_PAUSE)) callback.onPause() }
        // Only the play, pause, stop, play-pause and headset hook keys act here, whereas the
        // library also handles next, previous, fast forward and rewind.
        when (event.keyCode) {
            KeyEvent.KEYCODE_MEDIA_PLAY -> play()
            KeyEvent.KEYCODE_MEDIA_PAUSE -> pause()
            KeyEvent.KEYCODE_MEDIA_STOP -> if (offers(PlaybackStateCompat.ACTION_STOP)) callback.onStop()
            KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, KeyEvent.KEYCODE_HEADSETHOOK ->
                if (playbackState?.state == PlaybackStateCompat.STATE_PLAYING) pause() else play()
        }
    }
}

class PlaybackStateCompat private constructor(val state: Int, val position: Long, val playbackSpeed: Float, val actions: Long) {
    class Builder {
        private var state = STATE_NONE
        private var position = 0L
        private var speed = 0f
        private var actions = 0L
        fun setState(state: Int, position: Long, playbackSpeed: Float) = apply {
            this.state = state
            this.position = position
            speed = playbackSpeed
        }
        fun setActions(actions: Long) = apply { this.actions = actions }
        fun build() = PlaybackStateCompat(state, position, speed, actions)
    }

    companion object {
        const val STATE_NONE = 0
        const val STATE_PAUSED = 2
        const val STATE_PLAYING = 3
        const val ACTION_STOP = 1L
        const val ACTION_PAUSE = 2L
        const val ACTION_PLAY = 4L
    }
}
