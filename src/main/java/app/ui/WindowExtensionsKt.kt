/*
 * Guards showing and dismissing a dialog against a destroyed host activity, and shows or hides the
 * soft keyboard. Both dialog helpers unwrap the dialog's context to an Activity and do nothing
 * when no activity is found or it is destroyed.
 */
package app.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.ContextWrapper
import android.os.Build
import android.view.View
import android.view.inputmethod.InputMethodManager
import app.ui2.DialogActivity

// Before API 17 only DialogActivity can report whether it was destroyed; other activities count as alive.
@SuppressLint("NewApi")
fun Dialog.showIfSafe() {
    val activity = findActivity(this.context)
    if (activity != null
        && (if (Build.VERSION.SDK_INT >= 17) !activity.isDestroyed
        else (activity as? DialogActivity)?.let { !it.isActivityDestroyed() } ?: true)
    ) {
        show()
    }
}

@SuppressLint("NewApi")
fun Dialog.dismissIfSafe() {
    val activity = findActivity(this.context)
    // This uses the same liveness check as showIfSafe.
    if (activity != null
        && (if (Build.VERSION.SDK_INT >= 17) !activity.isDestroyed
        else (activity as? DialogActivity)?.let { !it.isActivityDestroyed() } ?: true)
    ) {
        dismiss()
    }
}

fun findActivity(context: Context): Activity? {
    return when (context) {
        is Activity -> context
        is ContextWrapper -> findActivity(context.baseContext)
        else -> null
    }
}

fun View.hideKeyboard() {
    val imm: InputMethodManager =
        context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // With HIDE_NOT_ALWAYS, a keyboard the user forced open stays shown.
    imm.hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
}

fun View.showKeyboard() {
    val imm: InputMethodManager =
        context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.showSoftInput(this, 1)
}
