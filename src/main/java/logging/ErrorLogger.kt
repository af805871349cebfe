/*
 * Logs a throwable to logcat with its stack trace and records it in Crashlytics.
 */
package logging

import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics

object ErrorLogger {

    fun log(throwable: Throwable) {
        Log.e("ErrorLogger", throwable.message, throwable)
        FirebaseCrashlytics.getInstance().recordException(throwable)
    }
}
