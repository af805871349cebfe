/*
 * Handles FCM data messages and token refreshes. A message that has a push type key is dropped
 * when its sender is blocked. Otherwise it goes to PushMessageHandler and is shown as a
 * notification that opens MainActivity for that user. When FriendCache is loaded, the block check
 * scans the blocked list at once. Otherwise it runs asynchronously by user id. A new token is
 * saved in AppPreferences and then sent as a local broadcast.
 */
package com.lordenor.die.fcm

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.chat.cache.FriendCache
import app.helpers.Logger
import helpers.NotificationHelper
import app.prefs.AppPreferences
import app.push.PushKeys
import app.push.PushMessageHandler
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.lordenor.die.R
import com.lordenor.die.activity.MainActivity

class RCFirebaseMessagingService : FirebaseMessagingService() {

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        Logger.log("haha", "fcm \n" + remoteMessage.data.toString())

        val params = remoteMessage.data ?: return
        val userId = params[PushKeys.userId]
        // An empty data map produces no handling or notification.
        if (params.isEmpty()) {
            return
        }

        if (params.containsKey(PushKeys.pushType)) {
            if (FriendCache.isLoaded()) {
                if (isFromBlockedUser(params)) return
                showNotification(params)
            } else {
                // When the cache is not loaded and the message has no user id, nothing is shown at
                // all.
                if (userId != null)
                    FriendCache.isBlockedAsync(userId) { blocked ->
                        if (blocked) {
                            return@isBlockedAsync
                        }
                        showNotification(params)
                    }
            }
        }
    }

    private fun showNotification(params: Map<String, String>) {

        // The handler runs even when the user id is missing; only the notification is skipped.
        PushMessageHandler.onPushReceived(params)
        val userId = params[PushKeys.userId]
        if (userId == null) {
            return
        }
        NotificationHelper.showNotification(params, MainActivity.createIntent(userId), R.mipmap.ic_launcher)
    }

    fun isFromBlockedUser(params: Map<String, String>): Boolean {
        val userId = params[PushKeys.userId]
        for (friend in FriendCache.getBlockedFriends()) {
            // Null entries in the blocked list are skipped rather than compared.
            if (friend == null)
                continue
            if (userId == friend.id)
                return true
        }

        return false
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        val intent = Intent(registrationAction)
        intent.putExtra(tokenExtraKey, token)
        // The token is saved before the broadcast, so receivers can read it from preferences.
        AppPreferences.setToken(token)
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
    }

    companion object {

        /**
         * Local receivers listen for this action and read the token under tokenExtraKey.
         */
        val registrationAction: String = "action.registration.complete"
        val tokenExtraKey: String = "FCM_TOKEN"
    }
}
