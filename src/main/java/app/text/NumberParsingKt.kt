package app.text

/** Parses the string as an [Int] number and returns the result or `null` if the string is not a valid representation of a number. */
public fun String.toIntOrNull(): Int? {
    return toIntOrNull(10)
}

/** Parses the string as an [Int] number and returns the result or `null` if the string is not a valid representation of a number. */
public fun String.toIntOrNull(radix: Int): Int? {
    checkRadix(radix)

    val length = this.length
    if (length == 0) return null

    // The value is built as a negative number so Int.MIN_VALUE fits; positive results are negated
    // at the end.
    var index = 0
    var firstChar = this[0]
    var limit = -Int.MAX_VALUE
    val negative: Boolean
    // Both '+' and '-' sort below '0', so any leading sign lands here. A sign with no digits after
    // it returns null.
    if (firstChar < '0') {
        if (length == 1) return null

        when (firstChar) {
            '-' -> { negative = true; limit = Int.MIN_VALUE }
            '+' -> negative = false
            else -> return null
        }
        index++
    } else {
        negative = false
    }
    val limitForMaxRadix = -59652323
    var limitBeforeMul = limitForMaxRadix
    var result = 0
    while (index < length) {
        // A negative digit means the character is not valid in this radix.
        val digit = digitOf(this[index], radix)
        if (digit < 0) return null

        // The bound is refined at most once. After the first refinement, falling below it again
        // means the next multiply would overflow.
        if (result < limitBeforeMul) {
            if (limitBeforeMul != limitForMaxRadix) return null

            // Example for radix 10 and a positive input: -2147483647 / 10 = -214748364.
            limitBeforeMul = limit / radix
            if (result < limitBeforeMul) {
                return null
            }
        }

        result *= radix
        // Rejects input when subtracting this digit would pass the limit. "2147483648" fails here,
        // while "-2147483648" passes because its limit is Int.MIN_VALUE.
        if (result < limit + digit) {
            return null
        }
        index++
        result -= digit
    }
    return if (negative) result else -result
}

/** Parses the string as a [Long] number and returns the result or `null` if the string is not a valid representation of a number. */
public fun String.toLongOrNull(): Long? {
    return this.toLongOrNull(10)
}

/** Parses the string as a [Long] number and returns the result or `null` if the string is not a valid representation of a number. */
public fun String.toLongOrNull(radix: Int): Long? {
    checkRadix(radix)

    val length = this.length
    if (length == 0) return null

    // Same scheme as toIntOrNull, with Long bounds.
    var index = 0
    var firstChar = this[0]
    var limit = -java.lang.Long.MAX_VALUE
    val negative: Boolean
    if (firstChar < '0') {
        if (length == 1) return null

        when (firstChar) {
            '-' -> { negative = true; limit = Long.MIN_VALUE }
            '+' -> negative = false
            else -> return null
        }
        index++
    } else {
        negative = false
    }
    val limitForMaxRadix = -256204778801521550L
    var limitBeforeMul = limitForMaxRadix
    var result = 0L
    while (index < length) {
        val digit = digitOf(this[index], radix)
        if (digit < 0) return null

        if (result < limitBeforeMul) {
            if (limitBeforeMul != limitForMaxRadix) return null

            // Example for radix 10 and a positive input: -9223372036854775807 / 10 =
            // -922337203685477580.
            limitBeforeMul = limit / radix
            if (result < limitBeforeMul) {
                return null
            }
        }

        result *= radix
        if (result < limit + digit) {
            return null
        }
        index++
        result -= digit
    }
    return if (negative) result else -result
}
