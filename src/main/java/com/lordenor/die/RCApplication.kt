package com.lordenor.die

import chat.callback.ChatMessageInfo
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.lordenor.base.BaseApplication
import app.event.BotEvent
import app.event.EventBus
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import prefs.PreferenceStore
import push.notification.PushNotifier

/**
 * Application entry point; it publishes itself as instance and relays bot events to push
 * notifications for the whole process lifetime.
 */
class RCApplication : BaseApplication() {
    private var botEventSubscription: Disposable? = null

    companion object {
        lateinit var instance: RCApplication

        private fun forwardBotEvent(event: BotEvent) {
            PushNotifier.handleEvent(event)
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
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { event -> forwardBotEvent(event) }

        FirebaseCrashlytics.getInstance().setUserId("UNKNOWN")

    }

    override fun onTerminate() {
        super.onTerminate()
    }
}
