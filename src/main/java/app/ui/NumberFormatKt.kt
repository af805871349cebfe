/*
 * Formats integers for display, either with grouped thousands or as a drawable chosen by the last
 * digit.
 */
package app.ui

import com.lordenor.die.R
import java.text.DecimalFormat

fun formatThousands(number: Int): String {
    return DecimalFormat("#,##0").format(number)
}

fun getPluralRes(number: Int): Int {
    // For 23, rem gives 3, so the result is three. For 20 and -7, rem gives 0 and -7, so both fall
    // to empty.
    return when (number.rem(10)) {
        1 -> R.drawable.one
        2 -> R.drawable.two
        3 -> R.drawable.three
        4 -> R.drawable.four
        5 -> R.drawable.five
        6 -> R.drawable.six
        7 -> R.drawable.seven
        8 -> R.drawable.eight
        9 -> R.drawable.nine
        else -> R.drawable.empty
    }
}
