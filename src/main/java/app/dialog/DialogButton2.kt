/*
 * Pairs a button label with its optional click callback.
 */
package app.dialog

import android.content.DialogInterface

internal class DialogButton2(
    val text: CharSequence,
    val listener: ((DialogInterface, Int) -> Unit)?
)
