// Stands in for androidx.media's NotificationCompat.MediaStyle.
package androidx.media.app

import android.app.Notification

class NotificationCompat {
    class MediaStyle : androidx.core.app.NotificationCompat.Style() {
        private var compactActions = IntArray(0)
        fun setShowActionsInCompactView(vararg actions: Int) = apply { compactActions = actions }
        override fun applyTo(builder: Notification.Builder) {
            // Unlike androidx's MediaStyle, this stub cannot pass a media session token.
            builder.setStyle(Notification.MediaStyle().setShowActionsInCompactView(*compactActions))
        }
    }
}
