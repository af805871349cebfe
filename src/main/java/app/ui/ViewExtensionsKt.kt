/*
 * Kotlin helpers for common view tasks: layout inflation, one-shot LiveData events, RxBinding
 * click and text listeners, visibility, a progress dialog, toasts, clipboard copy and a slide
 * transition.
 */
package app.ui

import android.app.Activity
import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import app.base.Event2 as Event
import app.event.LiveDataObserver
import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxbinding2.widget.RxTextView
import com.lordenor.die.R
import java.util.concurrent.TimeUnit

fun <T : View> ViewGroup.inflate(@LayoutRes layoutRes: Int, attachToRoot: Boolean): T {
    // With attachToRoot true, inflate returns this ViewGroup rather than the new view, so T must
    // fit the parent. The cast is unchecked.
    return LayoutInflater.from(context).inflate(layoutRes, this, attachToRoot) as T
}

fun <T> LiveData<Event<T>>.observeEvent(owner: LifecycleOwner, block: (T) -> Unit) =
    this.observe(owner, LiveDataObserver(block))

fun View.setOnThrottledClickListener(delay: Long = 500L, listener: () -> Unit) {
    // throttleFirst passes the first click and drops the rest for delay ms. For example, with 500,
    // clicks at 0, 200 and 600 ms call listener at 0 and 600.
    RxView.clicks(this)
        .throttleFirst(delay, TimeUnit.MILLISECONDS)
        .subscribe { listener() }
}

fun View.setOnClickListener(listener: () -> Unit) {
    RxView.clicks(this).subscribe { listener() }
}

fun TextView.setOnTextChangeListener(listener: () -> Unit) {
    // textChanges emits the current text on subscribe, so listener runs once right away.
    RxTextView.textChanges(this).subscribe { listener() }
}

fun View.setVisible(visible: Boolean) {
    this.visibility = if (visible) {
        View.VISIBLE
    } else {
        // GONE also frees the view's layout space, unlike INVISIBLE.
        View.GONE
    }
}

fun showLoadingDialog(context: Context?): Dialog? {
    if (context == null) return null

    return Dialog(context, R.style.ProgressDialogTheme).apply {
        // A non-cancelable dialog ignores back presses and outside taps, so the caller must
        // dismiss the returned dialog.
        setCancelable(false)
        addContentView(ProgressBar(context), LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT))
    }.also { it.show() }
}

fun Context.showToast(@StringRes resId: Int, duration: Int = Toast.LENGTH_SHORT) {
    Toast.makeText(this, resId, duration).show()
}

fun Context.showToast(text: CharSequence, duration: Int = Toast.LENGTH_SHORT) {
    Toast.makeText(this, text, duration).show()
}

fun Context.copyToClipboard(text: String) {
    (getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)
        .setPrimaryClip(ClipData.newPlainText("label", text))
    this.showToast(R.string.copied)
}

fun Activity.overrideTransition() {
    overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_top)
}
