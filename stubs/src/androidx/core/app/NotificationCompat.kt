// Stands in for androidx.core's NotificationCompat and its builder, on top of the platform builder.
package androidx.core.app

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.os.Build

class NotificationCompat {
    abstract class Style {
        abstract fun applyTo(builder: Notification.Builder)
    }

    @Suppress("DEPRECATION")
    class Builder(context: Context, channelId: String) {
        private val builder = if (Build.VERSION.SDK_INT >= 26) Notification.Builder(context, channelId) else Notification.Builder(context)

        fun setContentTitle(title: CharSequence?) = apply { builder.setContentTitle(title) }
        fun setSmallIcon(smallIcon: Int) = apply { builder.setSmallIcon(smallIcon) }
        fun setColor(color: Int) = apply { builder.setColor(color) }
        fun setContentIntent(contentIntent: PendingIntent?) = apply { builder.setContentIntent(contentIntent) }
        fun setVisibility(visibility: Int) = apply { builder.setVisibility(visibility) }
        /**
         * The style is applied to the platform builder now, not at build as in androidx, so later
         * changes to the style are lost.
         */
        fun setStyle(style: Style) = apply { style.applyTo(builder) }
        fun addAction(icon: Int, title: CharSequence?, intent: PendingIntent?) = apply { builder.addAction(icon, title, intent) }
        fun build(): Notification = builder.build()
    }
}
