package time

/**
 * Returns the [Duration] equal to this number of milliseconds.
 */
@Suppress("DEPRECATION")
fun Long.toDuration(): Duration = encodeDuration(this)

/**
 * Adding 1 sets the low bit to milliseconds. Example: 3 becomes 7.
 */
@Suppress("DEPRECATION")
private fun encodeDuration(value: Long): Duration = Duration((value shl 1) + 1)
