package helpers

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import push.notification.PushNotifier
import com.lordenor.base.BaseApplication
import com.lordenor.die.R

object NotificationHelper {

    private const val CHANNEL_ID = "chat"

    /**
     * A push from another user, by PushNotifier's rules: only while the app is not in the
     * foreground and notifications are on, with its text per push type, opening the sender's chat.
     */
    fun showNotification(data: Map<String, String>, intent: Intent, iconRes: Int) {
        PushNotifier.showNotificationIfBackground(data)
    }

    /**
     * Posts one notification that opens the intent; the same intent (one per sender) replaces its last one.
     */
    fun show(message: String, intent: Intent, iconRes: Int) {
        val context = BaseApplication.context
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT))
        }
        val id = intent.toUri(0).hashCode() // the extras name the sender; filterHashCode leaves them out
        val pending = PendingIntent.getActivity(context, id, intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(iconRes)
            .setContentTitle(context.getString(R.string.app_name))
            .setContentText(message)
            .setContentIntent(pending)
            .setAutoCancel(true)
            .build()
        manager.notify(id, notification)
    }
}
