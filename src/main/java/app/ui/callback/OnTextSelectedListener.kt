/*
 * Callback interface that receives one chosen piece of text.
 */
package app.ui.callback

interface OnTextSelectedListener {
    fun onTextSelected(text: String)
}
