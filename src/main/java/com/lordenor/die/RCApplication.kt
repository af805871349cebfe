package com.lordenor.die

import chat.callback.ChatMessageInfo
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.lordenor.base.BaseApplication
import event.BotEvent
import event.EventBus
import prefs.PreferenceStore
import push.notification.PushNotifier

/**
 * Application entry point; it publishes itself as instance and relays bot events to push
 * notifications for the whole process lifetime.
 */
class RCApplication : BaseApplication() {
    private var botEventSubscription: f9.b_2? = null

    companion object {
        lateinit var instance: RCApplication

        private fun forwardBotEvent(event: BotEvent) {
            PushNotifier.onBotEvent(event)
        }
    }

    override fun getComponent(): ChatMessageInfo {
        return PreferenceStore()
    }

    override fun onCreate() {
        super.onCreate()
        // Assigned before the subscription starts, so code reached from forwarded events can
        // already read instance.
        instance = this
        // Every BotEvent posted to EventBus is handed to PushNotifier; the subscription is kept in
        // a field and never disposed.
        botEventSubscription = EventBus
            .getObservable(BotEvent::class.java)
            .observeOn(e9.a_2.a())
            .subscribe { event -> forwardBotEvent(event) }

        FirebaseCrashlytics.getInstance().c("UNKNOWN")

    }

    override fun onTerminate() {
        super.onTerminate()
    }
}
