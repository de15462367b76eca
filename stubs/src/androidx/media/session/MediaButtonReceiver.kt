// Stands in for androidx.media's MediaButtonReceiver: forwards media-button intents and hands key events to a session.
package androidx.media.session

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.support.v4.media.session.MediaSessionCompat
import android.view.KeyEvent

class MediaButtonReceiver : BroadcastReceiver() {
    /** Passes the intent on to this app's service that handles MEDIA_BUTTON. */
    override fun onReceive(context: Context, intent: Intent) {
        val query = Intent(Intent.ACTION_MEDIA_BUTTON).setPackage(context.packageName)
        val service = context.packageManager.queryIntentServices(query, 0).singleOrNull()?.serviceInfo
            ?: throw IllegalStateException("Expected one service that handles ${Intent.ACTION_MEDIA_BUTTON}")
        intent.component = ComponentName(service.packageName, service.name)
        context.startService(intent)
    }

    companion object {
        @JvmStatic
        fun handleIntent(session: MediaSessionCompat?, intent: Intent?): KeyEvent? {
            if (session == null || intent?.action != Intent.ACTION_MEDIA_BUTTON) return null
            @Suppress("DEPRECATION")
            val event = intent.getParcelableExtra<KeyEvent>(Intent.EXTRA_KEY_EVENT) ?: return null
            session.dispatchMediaButton(event)
            return event
        }
    }
}
