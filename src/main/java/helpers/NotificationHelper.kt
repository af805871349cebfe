package helpers

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import app.prefs.AppPreferences
import app.push.PushKeys
import com.lordenor.base.BaseApplication
import com.lordenor.die.R

object NotificationHelper {

    private const val CHANNEL_ID = "chat"

    /**
     * A push from another user, shown when notifications are on: its message, else the sender's
     * nickname.
     */
    fun showNotification(data: Map<String, String>, intent: Intent, iconRes: Int) {
        if (!AppPreferences.getNotiEnable()) return
        val message = data[PushKeys.message] ?: data[PushKeys.nickName] ?: return
        show(message, intent, iconRes)
    }

    /**
     * Posts one notification that opens the intent; the same intent replaces its last one.
     */
    fun show(message: String, intent: Intent, iconRes: Int) {
        val context = BaseApplication.context
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT))
        }
        val pending = PendingIntent.getActivity(context, 0, intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(iconRes)
            .setContentTitle(context.getString(R.string.app_name))
            .setContentText(message)
            .setContentIntent(pending)
            .setAutoCancel(true)
            .build()
        manager.notify(intent.filterHashCode(), notification)
    }
}
