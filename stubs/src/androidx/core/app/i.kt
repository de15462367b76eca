// Stands in for androidx.core's NotificationCompat (obfuscated i, builder i.e) on top of the platform builder.
package androidx.core.app

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.os.Build

class i {
    abstract class Style {
        abstract fun applyTo(builder: Notification.Builder)
    }

    @Suppress("DEPRECATION")
    class e(context: Context, channelId: String) {
        private val builder = if (Build.VERSION.SDK_INT >= 26) Notification.Builder(context, channelId) else Notification.Builder(context)

        fun n(title: CharSequence?) = apply { builder.setContentTitle(title) }
        fun o(smallIcon: Int) = apply { builder.setSmallIcon(smallIcon) }
        fun z(color: Int) = apply { builder.setColor(color) }
        fun m(contentIntent: PendingIntent?) = apply { builder.setContentIntent(contentIntent) }
        fun E(visibility: Int) = apply { builder.setVisibility(visibility) }
        fun B(style: Style) = apply { style.applyTo(builder) }
        fun a(icon: Int, title: CharSequence?, intent: PendingIntent?) = apply { builder.addAction(icon, title, intent) }
        fun c(): Notification = builder.build()
    }
}
