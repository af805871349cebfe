/*
 * Schedules delayed broadcasts to BadAlarmBroadcastReceiver that carry a push type (chat,
 * disconnect or typing) plus a friend's id, nickname and token. Each send method builds an intent
 * and wraps it in a PendingIntent keyed by the hash of the friend id. It then hands that to
 * scheduleAlarm with a random trigger time from one of the next*Time helpers. The PendingIntents
 * for one friend share action, component and request code, so Android treats them as one. A later
 * call for that friend therefore replaces the pending alarm and, through FLAG_UPDATE_CURRENT, its
 * extras.
 */
package push.notification

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import com.lordenor.base.BaseApplication
import com.lordenor.die.bot.BadAlarmBroadcastReceiver
import app.push.PushKeys
import java.util.Random

object BadAlarmScheduler {

    /**
     * Extra names; the public getters below expose them so the receiver can read the same keys
     * back.
     */
    private const val KEY_TYPE = "key_type"
    private const val KEY_FRIEND_ID = "key_friend_id"
    private const val KEY_FRIEND_NAME = "key_friend_name"
    private const val KEY_FRIEND_TOKEN = "key_friend_token"
    private const val KEY_IS_FIRST = "key_is_first"

    val typeKey: String get() = KEY_TYPE
    val friendIdKey: String get() = KEY_FRIEND_ID
    val friendNameKey: String get() = KEY_FRIEND_NAME
    val friendTokenKey: String get() = KEY_FRIEND_TOKEN
    val isFirstKey: String get() = KEY_IS_FIRST

    private fun nextRandomDelayTime(): Long {
        // Trigger 60 to 119 seconds from now: nextInt(60) gives 0..59, plus 60, times 1000 ms.
        val delay = (Random().nextInt(60) + 60) * 1000L
        return System.currentTimeMillis() + delay
    }

    private fun nextChatAlarmTime(isFirstMessage: Boolean): Long {
        // The first message comes in 5 to 9 seconds and later ones in 10 to 39 seconds. For
        // example, nextInt(30) = 12 gives (12 + 10) * 1000 = 22000 ms.
        val delay = if (isFirstMessage) {
            (Random().nextInt(5) + 5) * 1000L
        } else {
            (Random().nextInt(30) + 10) * 1000L
        }
        return System.currentTimeMillis() + delay
    }

    private fun nextTypingAlarmTime(): Long {
        // The typing alarm fires 5 to 14 seconds from now, e.g. nextInt(10) = 3 gives 8000 ms.
        val delay = (Random().nextInt(10) + 5) * 1000L
        return System.currentTimeMillis() + delay
    }

    private fun scheduleAlarm(pendingIntent: PendingIntent, triggerAtMillis: Long) {
        // RTC_WAKEUP matches the wall-clock times from System.currentTimeMillis and wakes the
        // device. From API 23, setExactAndAllowWhileIdle also fires during Doze. From API 19 plain
        // set may be batched, so setExact is used there; older releases deliver set at the given
        // time.
        val am = BaseApplication.context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ->
                am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent)
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ->
                am.setExact(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent)
            else ->
                am.set(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent)
        }
    }

    fun sendChatAlarm(friendId: String?, nickName: String?, token: String?, isFirst: Boolean) {
        val intent = Intent(BaseApplication.context, BadAlarmBroadcastReceiver::class.java)
            .setAction(BadAlarmBroadcastReceiver.alarmAction)
            .putExtra(KEY_TYPE, PushKeys.chat)
            .putExtra(KEY_FRIEND_ID, friendId)
            .putExtra(KEY_FRIEND_NAME, nickName)
            .putExtra(KEY_FRIEND_TOKEN, token)
            .putExtra(KEY_IS_FIRST, isFirst)
        // The request code is friendId.hashCode(), and Kotlin's nullable hashCode gives 0 for
        // null, so every null id shares one PendingIntent. FLAG_IMMUTABLE exists only from API 23,
        // hence the version check.
        val pending = PendingIntent.getBroadcast(
            BaseApplication.context,
            friendId.hashCode(),
            intent,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            else
                PendingIntent.FLAG_UPDATE_CURRENT
        )
        // isFirst picks the shorter 5 to 9 second window and is also passed to the receiver as an
        // extra.
        scheduleAlarm(pending, nextChatAlarmTime(isFirst))
    }

    fun sendDisconnectAlarm(friendId: String?, nickName: String?, token: String?) {
        // nextInt(1) always returns 0, so no disconnect alarm is scheduled
        if (Random().nextInt(1) == 0) return
        val intent = Intent(BaseApplication.context, BadAlarmBroadcastReceiver::class.java)
            .setAction(BadAlarmBroadcastReceiver.alarmAction)
            .putExtra(KEY_TYPE, PushKeys.disconnect)
            .putExtra(KEY_FRIEND_ID, friendId)
            .putExtra(KEY_FRIEND_NAME, nickName)
            .putExtra(KEY_FRIEND_TOKEN, token)
        val pending = PendingIntent.getBroadcast(
            BaseApplication.context,
            friendId.hashCode(),
            intent,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            else
                PendingIntent.FLAG_UPDATE_CURRENT
        )
        // Uses the 60 to 119 second window from nextRandomDelayTime.
        scheduleAlarm(pending, nextRandomDelayTime())
    }

    fun sendTypingAlarm(friendId: String?, nickName: String?, token: String?) {
        val intent = Intent(BaseApplication.context, BadAlarmBroadcastReceiver::class.java)
            .setAction(BadAlarmBroadcastReceiver.alarmAction)
            .putExtra(KEY_TYPE, PushKeys.typing)
            .putExtra(KEY_FRIEND_ID, friendId)
            .putExtra(KEY_FRIEND_NAME, nickName)
            .putExtra(KEY_FRIEND_TOKEN, token)
        // Same request code and intent identity as the chat alarm for this friend, so scheduling
        // typing replaces a pending chat alarm and vice versa.
        val pending = PendingIntent.getBroadcast(
            BaseApplication.context,
            friendId.hashCode(),
            intent,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            else
                PendingIntent.FLAG_UPDATE_CURRENT
        )
        scheduleAlarm(pending, nextTypingAlarmTime())
    }
}
