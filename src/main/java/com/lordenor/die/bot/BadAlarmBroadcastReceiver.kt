/*
 * Receives alarms that drive a simulated friend conversation, turns each one into a BotEvent on
 * the EventBus and schedules the next step through BadAlarmScheduler. A first chat posts a random
 * opening line and schedules typing. Typing posts a typing event and schedules a non-first chat. A
 * non-first chat posts a random closing line and schedules a disconnect. The disconnect posts its
 * event and ends the chain. Friend id, name, token and the first flag travel between steps as
 * intent extras.
 */
package com.lordenor.die.bot

import push.notification.BadAlarmScheduler
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.event.BotEvent
import app.event.EventBus
import com.lordenor.die.R
import com.lordenor.die.RCApplication
import app.push.PushKeys
import java.util.Random

class BadAlarmBroadcastReceiver : BroadcastReceiver() {

    companion object {
        /**
         * onReceive compares this with the intent action ignoring case, so scheduled alarms must
         * carry it.
         */
        val alarmAction: String = "com.lordenor.die.alarm.intent.action.WAIT_NOTIFICATION_ALARM"
    }

    /**
     * Each read picks a new random entry, so two reads can differ; an empty array makes nextInt
     * throw.
     */
    private val randomFirstChat: String
        get() {
            // Throws if the application instance has not been set.
            val arrays =
                RCApplication.instance!!.resources.getStringArray(R.array.bad_first_chat_list)
            return arrays[Random().nextInt(arrays.size)]
        }

    private val randomLastChat: String
        get() {
            val arrays =
                RCApplication.instance!!.resources.getStringArray(R.array.bad_last_chat_list)
            return arrays[Random().nextInt(arrays.size)]
        }

    private fun pickChat(first: Boolean): String {
        return if (first)
            randomFirstChat
        else
            randomLastChat
    }

    /**
     * Any other type, including null, is ignored and no further alarm is scheduled.
     */
    private fun dispatchAction(
        type: String?,
        friendId: String?,
        friendName: String?,
        friendToken: String?,
        first: Boolean
    ) {
        when {
            type == PushKeys.chat -> showChatNotification(
                friendId,
                friendName,
                friendToken,
                first
            )
            type == PushKeys.typing -> sendTypeNotification(
                friendId,
                friendName,
                friendToken
            )
            type == PushKeys.disconnect -> sendDisconnectNotification(
                friendId,
                friendName,
                friendToken
            )
        }
    }

    private fun showChatNotification(
        friendId: String?, friendName: String?, friendToken: String?, first: Boolean
    ) {

        // The constructor takes the token before the name, the reverse of this method's
        // parameters.
        val chatEvent = BotEvent(
            BotEvent.EventType.Chat, friendId, friendToken, friendName, pickChat(first)
        )
        chatEvent.isFirst = first
        EventBus.post(chatEvent)

        // Branching on first is what moves the chain forward: an opening line leads to typing, a
        // closing line leads to a disconnect.
        if (first)
            BadAlarmScheduler.sendTypingAlarm(friendId, friendName, friendToken)
        else
            BadAlarmScheduler.sendDisconnectAlarm(friendId, friendName, friendToken)
    }

    private fun sendDisconnectNotification(
        friendId: String?, friendName: String?, friendToken: String?
    ) {
        val chatEvent = BotEvent(
            BotEvent.EventType.Disconnect, friendId, friendToken, friendName, ""
        )
        EventBus.post(chatEvent)
    }

    private fun sendTypeNotification(
        friendId: String?, friendName: String?, friendToken: String?
    ) {
        val chatEvent = BotEvent(
            BotEvent.EventType.Type, friendId, friendToken, friendName, ""
        )
        EventBus.post(chatEvent)
        // Passes false so that the chat after typing draws from the closing list and is followed
        // by a disconnect.
        BadAlarmScheduler.sendChatAlarm(friendId, friendName, friendToken, false)
    }

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != null) {
            val action = intent.action
            if (action == null || action.equals(alarmAction, true)) {
                val type = intent.getStringExtra(BadAlarmScheduler.typeKey)
                val friendId = intent.getStringExtra(BadAlarmScheduler.friendIdKey)
                val friendName = intent.getStringExtra(BadAlarmScheduler.friendNameKey)
                val friendToken = intent.getStringExtra(BadAlarmScheduler.friendTokenKey)
                // A missing extra defaults to false, so the chat is treated as the closing one.
                val isFirst = intent.getBooleanExtra(BadAlarmScheduler.isFirstKey, false)
                dispatchAction(type, friendId, friendName, friendToken, isFirst)
            }
        }
    }
}
