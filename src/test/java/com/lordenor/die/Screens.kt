package com.lordenor.die

import android.app.Activity
import android.app.Dialog
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubserver.await

// What the screen tests do on the app's screens, shared by them.

/** Clicks [v] and runs the main looper. */
fun click(v: View) {
    v.performClick()
    shadowOf(Looper.getMainLooper()).idle()
}

fun Dialog.click(id: Int) = click(findViewById<View>(id))

/** The class name of the next screen [a] started, if any. */
fun nextStarted(a: Activity): String? = shadowOf(a).nextStartedActivity?.component?.className

/** The last dialog still showing that holds a view [id]. */
fun shown(id: Int): Dialog {
    val find = { ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<View>(id) != null } }
    await("dialog with ${RuntimeEnvironment.getApplication().resources.getResourceEntryName(id)}") { find() != null }
    return find()!!
}

/** Row [i] of the list, scrolled to and laid out: its container view where it has one. */
fun RecyclerView.row(i: Int): View {
    scrollToPosition(i)
    await("row $i") { layoutManager?.findViewByPosition(i) != null }
    return layoutManager!!.findViewByPosition(i)!!.let { it.findViewById<View>(R.id.container) ?: it }
}

/** The live Picasso instances: each runs one dispatcher thread. */
fun picassoLoaders(): Int = Thread.getAllStackTraces().keys.count { it.name == "Picasso-Dispatcher" }
