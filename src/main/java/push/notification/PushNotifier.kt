/*
 * Turns BotEvent values into push-style data maps. Each map is posted to EventBus as RawPushData
 * and, when the app is not in the foreground, may raise a system notification. A connect event
 * invents a partner with a time-based id, a random nickname from resources and a random
 * 60-character token. It then asks BadAlarmScheduler for the first chat alarm. The other events
 * reuse the id, nickname and token carried on the event.
 */
package push.notification

import com.lordenor.base.BaseApplication
import com.lordenor.base.model.RawPushData
import com.lordenor.die.R
import com.lordenor.die.RCApplication
import com.lordenor.die.activity.MainActivity
import app.event.BotEvent
import app.event.EventBus
import helpers.NotificationHelper
import app.prefs.AppPreferences
import app.push.PushKeys as PushConfig
import java.util.HashMap
import java.util.Random

object PushNotifier {

    fun handleEvent(event: BotEvent) {
        when (event.type) {
            BotEvent.EventType.Connect -> handleConnectEvent()
            BotEvent.EventType.Disconnect -> handleDisconnectEvent(event)
            BotEvent.EventType.Chat -> handleChatEvent(event)
            BotEvent.EventType.Type -> handleTypingEvent(event)
        }
    }

    /**
     * The id is the current time in milliseconds as text, so two connects in the same millisecond
     * get the same id.
     */
    private fun handleConnectEvent() {
        val id = System.currentTimeMillis().toString()
        val nickName = randomNickName()
        val token = randomString()

        HashMap<String, String?>().apply {
            put(PushConfig.gender, "MALE")
            put(PushConfig.userId, id)
            put(PushConfig.nickName, nickName)
            put(PushConfig.meToken, token)
            put(PushConfig.pushType, "connect")
        }.also { dispatchPush(it) }

        // Scheduled after dispatch with isFirst true, so the first chat alarm for this partner
        // fires 5 to 9 seconds later.
        BadAlarmScheduler.sendChatAlarm(id, nickName, token, true)
    }

    private fun handleDisconnectEvent(event: BotEvent) {
        HashMap<String, String?>().apply {
            put(PushConfig.userId, event.userId)
            put(PushConfig.nickName, event.nickName)
            put(PushConfig.meToken, event.token)
            put(PushConfig.pushType, "disconnect")
        }.also { dispatchPush(it) }
    }

    private fun handleChatEvent(event: BotEvent) {
        HashMap<String, String?>().apply {
            put(PushConfig.gender, "MALE")
            put(PushConfig.userId, event.userId)
            put(PushConfig.nickName, event.nickName)
            put(PushConfig.meToken, event.token)
            put(PushConfig.message, event.message)
            put(PushConfig.pushType, "chat")
        }.also { dispatchPush(it) }
    }

    /**
     * Typing maps carry no message, and showNotificationIfBackground has no typing branch.
     */
    private fun handleTypingEvent(event: BotEvent) {
        HashMap<String, String?>().apply {
            put(PushConfig.userId, event.userId)
            put(PushConfig.nickName, event.nickName)
            put(PushConfig.meToken, event.token)
            put(PushConfig.pushType, "typing")
        }.also { dispatchPush(it) }
    }

    private fun randomNickName(): String {
        val nickNameList = RCApplication.instance!!.resources.getStringArray(R.array.bad_nick_name_list)
        // nextInt(size) picks a uniform index; an empty array would throw.
        return nickNameList[Random().nextInt(nickNameList.size)]
    }

    private fun randomString(): String {
        val random = Random()
        val randomStringBuilder = StringBuilder()
        for (i in 0..59) {
            // Each char is nextInt(96) + 32, a code from 32 to 127: 0 gives a space (32) and 65
            // gives 'a' (97).
            randomStringBuilder.append((random.nextInt(96) + 32).toChar())
        }
        return randomStringBuilder.toString()
    }

    private fun dispatchPush(data: Map<String, String?>) {
        // Subscribers get the data first; the notification check follows.
        EventBus.post(RawPushData(data))
        showNotificationIfBackground(data)
    }

    fun showNotificationIfBackground(data: Map<String, String?>) {
        // A null application instance gives a null state, which does not equal APP_ON_FG and so
        // counts as background.
        val appState = RCApplication.instance?.getAppState()
        if (appState == BaseApplication.AppState.APP_ON_FG) return
        val type = data[PushConfig.pushType]
        // Without a user id no notification is shown, since the tap intent targets that partner.
        val partnerId = data[PushConfig.userId] ?: return
        when {
            type == PushConfig.connect -> {
                val msg = RCApplication.instance!!.getString(R.string.chat_with_new_partner)
                showNotification(msg, partnerId)
            }
            type == PushConfig.chat -> {
                try {
                    // A chat with no message text shows nothing, and any exception from building
                    // the notification is swallowed.
                    val msg = data[PushConfig.message] ?: return
                    showNotification(msg, partnerId)
                } catch (ignored: Exception) {
                }
            }
            // Media types show a bracketed label from resources; if the application instance is
            // null, the template renders the label as "(null)".
            type == PushConfig.image -> showNotification("(${RCApplication.instance?.getString(R.string.photo)})", partnerId)
            type == PushConfig.disconnect -> {
                val msg = RCApplication.instance!!.getString(R.string.chat_end)
                showNotification(msg, partnerId)
            }
            type == PushConfig.audio -> showNotification("(${RCApplication.instance?.getString(R.string.voice)})", partnerId)
            type == PushConfig.video -> showNotification("(${RCApplication.instance?.getString(R.string.video)})", partnerId)
        }
    }

    private fun showNotification(msg: String, userId: String) {
        // Nothing is shown while notifications are disabled in AppPreferences; a tap opens
        // MainActivity for this user.
        if (!AppPreferences.getNotiEnable()) return
        val intent = MainActivity.createIntent(userId)
        NotificationHelper.show(msg, intent, R.mipmap.ic_launcher)
    }
}
