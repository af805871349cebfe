package com.lordenor.die

import chat.callback.AppInfo
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.lordenor.base.BaseApplication
import app.event.BotEvent
import app.event.EventBus
import app.push.PushMessageHandler
import com.lordenor.base.model.RawPushData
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
    private var rawPushSubscription: Disposable? = null

    companion object {
        lateinit var instance: RCApplication

        private fun forwardBotEvent(event: BotEvent) {
            PushNotifier.handleEvent(event)
        }
    }

    override fun getComponent(): AppInfo {
        return PreferenceStore()
    }

    override fun onCreate() {
        super.onCreate()
        // Assigned before the subscription starts, so code reached from forwarded events can
        // already read instance.
        instance = this
        // Every BotEvent posted to EventBus is handed to PushNotifier; the subscriptions are kept in
        // fields and disposed when the application terminates (a device never does; a test host ends one per test).
        botEventSubscription = EventBus
            .getObservable(BotEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { event -> forwardBotEvent(event) }
        // The bot's pushes (PushNotifier) take the path of real ones.
        rawPushSubscription = EventBus.getObservable(RawPushData::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { push -> PushMessageHandler.onPushReceived(push.data.filterValues { it != null }.mapValues { it.value!! }) }

        FirebaseCrashlytics.getInstance().setUserId("UNKNOWN")

    }

    override fun onTerminate() {
        botEventSubscription?.dispose()
        rawPushSubscription?.dispose()
        super.onTerminate()
    }
}
