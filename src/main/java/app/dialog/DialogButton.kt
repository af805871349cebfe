/*
 * Holds one dialog button's label and its optional click listener.
 */
package app.dialog

import android.content.DialogInterface

internal class DialogButton(
    val label: CharSequence,
    listener: ((dialog: DialogInterface, which: Int) -> Unit)?
) {
    val listener: ((DialogInterface, Int) -> Unit)? = listener
}
