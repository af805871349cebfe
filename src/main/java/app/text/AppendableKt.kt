package app.text

import java.io.IOException

/**
 * Appends `element` to this [Appendable].
 *
 * When `transform` is given, its result is appended. Otherwise a [CharSequence] (or `null`) and a [Char] are appended directly, and any other element as its string form.
 */
@Throws(IOException::class)
public fun <T> Appendable.appendElement(element: T, transform: ((T) -> CharSequence)?) {
    // Order matters: a given transform always wins. The nullable check also matches null, which
    // goes to append(CharSequence?), and that appends "null".
    when {
        transform != null -> append(transform(element))
        element is CharSequence? -> append(element)
        element is Char -> append(element)
        else -> append(element.toString())
    }
}
