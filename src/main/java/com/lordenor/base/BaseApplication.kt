/*
 * Application base that starts Koin with two modules in onCreate and reports a coarse app state.
 * getAppState checks screen power first, then keyguard and device locks, and only when both pass
 * does it fall back to a foreground flag that outside code sets through setForeground. The flag is
 * an AtomicBoolean, so it can be written and read from different threads. Subclasses must supply
 * getComponent.
 */
package com.lordenor.base

import android.app.KeyguardManager
import android.content.Context
import android.os.Build
import android.os.PowerManager
import chat.callback.AppInfo
import androidx.multidex.MultiDexApplication
import modules.PrimaryModule
import modules.SecondaryModule
import java.util.concurrent.atomic.AtomicBoolean
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin

abstract class BaseApplication : MultiDexApplication() {
    private val foreground = AtomicBoolean()

    companion object {
        // Assigned in onCreate before Koin starts; reading it earlier throws
        // UninitializedPropertyAccessException.
        lateinit var context: BaseApplication
    }

    abstract fun getComponent(): AppInfo

    private fun initDependencies() {
        startKoin {
            androidContext(this@BaseApplication)
            modules(listOf(PrimaryModule.module(), SecondaryModule.module()))
        }
    }

    fun getAppState(): AppState {
        val powerManager = getSystemService(Context.POWER_SERVICE) as PowerManager
        val version = Build.VERSION.SDK_INT
        // && binds tighter than ||, so each API level is tested only with its own screen check.
        if ((version >= 20) && !powerManager.isInteractive || (version < 20) && !powerManager.isScreenOn) {
            return AppState.SCREEN_OFF
        }

        val km = getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
        if (version >= 16) {
            if (km.isKeyguardLocked ||
                (version >= 22) && km.isDeviceLocked) {
                return AppState.SCREEN_OFF
            }
        } else {
            if (km.inKeyguardRestrictedInputMode()) {
                return AppState.SCREEN_OFF
            }
        }

        // The flag starts false, so the result is APP_ON_BG until setForeground(true) is called.
        return if (foreground.get()) AppState.APP_ON_FG else AppState.APP_ON_BG
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
    }

    fun setForeground(foreground: Boolean) {
        this.foreground.set(foreground)
    }

    override fun onCreate() {
        super.onCreate()
        context = this
        initDependencies()
    }

    enum class AppState {
        SCREEN_OFF,
        APP_ON_BG,
        APP_ON_FG
    }
}
