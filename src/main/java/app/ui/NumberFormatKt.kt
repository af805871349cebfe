package app.ui

import java.text.DecimalFormat

fun formatThousands(number: Int): String {
    // Example: 1234567 becomes "1,234,567", with the default locale's grouping separator.
    return DecimalFormat("#,##0").format(number)
}

fun getPluralRes(number: Int): Int {
    // Only the last digit counts: 23 picks three, 10 picks empty. Negatives give a negative
    // remainder and so also pick empty.
    return when (number.rem(10)) {
        1 -> R.plurals.one
        2 -> R.plurals.two
        3 -> R.plurals.three
        4 -> R.plurals.four
        5 -> R.plurals.five
        6 -> R.plurals.six
        7 -> R.plurals.seven
        8 -> R.plurals.eight
        9 -> R.plurals.nine
        else -> R.plurals.empty
    }
}
