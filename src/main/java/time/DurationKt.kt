package time

/**
 * Returns the [Duration] equal to this number of milliseconds.
 */
@Suppress("DEPRECATION")
fun Long.toDuration(): Duration = encodeDuration(this)

/**
 * A count that fits the nanosecond range is stored as nanoseconds (low bit 0), a larger one as
 * milliseconds (adding 1 sets the low bit), as the Duration init check requires. Example: 3
 * becomes 3_000_000 ns, stored as 6_000_000.
 */
@Suppress("DEPRECATION")
private fun encodeDuration(value: Long): Duration =
    if (value in -Duration.MAX_NANOS_IN_MILLIS..Duration.MAX_NANOS_IN_MILLIS) Duration((value * Duration.NANOS_IN_MILLIS) shl 1)
    else Duration((value shl 1) + 1)
