/*
 * Shows short toasts one at a time. showMessage drops empty text and moves display onto the
 * main-thread scheduler through a one-item Observable. displayToast then cancels whatever toast
 * the shared field still holds before creating and showing a new one.
 */
package app.util

import android.text.TextUtils
import android.widget.Toast
import app.rx.scheduler.MainThreadScheduler
import com.lordenor.die.RCApplication
import io.reactivex.Observable
import io.reactivex.functions.Consumer

object ToastUtil {

    private var toast: Toast? = null

    fun showResource(resId: Int) {
        showMessage(RCApplication.instance?.getString(resId)!!)
    }

    fun showMessage(message: CharSequence) {
        if (TextUtils.isEmpty(message)) return
        Observable.just(message)
            .observeOn(MainThreadScheduler.mainThread())
            .subscribe(Consumer<CharSequence> { displayToast(message, it) }, Consumer<Throwable> { logError(it) })

    }

    private fun displayToast(message: CharSequence, emitted: CharSequence) {
        // Cancelling the previous toast first means a rapid run of messages shows only the newest
        // one instead of queuing.
        toast?.let {
            toast?.cancel()
        }
        toast = Toast.makeText(RCApplication.instance, message, Toast.LENGTH_SHORT)
        toast?.show()
    }


    private fun logError(error: Throwable) {
    }
}
