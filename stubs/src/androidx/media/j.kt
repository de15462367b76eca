// Stands in for androidx.media's NotificationCompat.MediaStyle (obfuscated j.a).
package androidx.media

import android.app.Notification
import androidx.core.app.i

class j {
    class a : i.Style() {
        private var compactActions = IntArray(0)
        fun s(vararg actions: Int) = apply { compactActions = actions }
        override fun applyTo(builder: Notification.Builder) {
            builder.setStyle(Notification.MediaStyle().setShowActionsInCompactView(*compactActions))
        }
    }
}
