/*
 * Packs a signed duration into one Long. Counts that fit the nanosecond range must use
 * nanoseconds; the init block rejects out-of-range counts and millisecond values that fit as
 * nanoseconds, so each duration has exactly one encoding. For example, raw 6_000_000 means
 * 3_000_000 ns.
 */
package time

import kotlin.math.sign

@Suppress("DEPRECATION")
inline class Duration internal constructor(private val rawValue: Long) : Comparable<Duration> {
    init {
        if (isInNanos()) {
            val nanos = value()
            if (nanos !in -MAX_NANOS..MAX_NANOS) {
                throw AssertionError("$nanos ns is out of nanoseconds range")
            }
        } else {
            val millis = value()
            if (millis !in -MAX_MILLIS..MAX_MILLIS) {
                throw AssertionError("$millis ms is out of milliseconds range")
            }
            // Without this check, one duration could have two encodings, and compareTo could not
            // rely on millisecond values lying beyond the nanosecond range.
            if (millis in -MAX_NANOS_IN_MILLIS..MAX_NANOS_IN_MILLIS) {
                throw AssertionError("$millis ms is denormalized")
            }
        }
    }

    // The lowest bit tells the unit: 0 for nanoseconds, 1 for milliseconds
    private fun isInNanos() = (rawValue.toInt() and 1) == 0
    /**
     * shr is an arithmetic shift, so negative counts keep their sign: raw -6 gives -3.
     */
    private fun value() = rawValue shr 1

    override fun compareTo(other: Duration): Int {
        if (isInNanos() == other.isInNanos()) {
            return value().compareTo(other.value())
        }
        // A millisecond value always lies beyond the nanosecond range, so its sign decides
        return if (isInNanos()) -other.value().sign else value().sign
    }

    companion object {
        /**
         * The zero duration.
         */
        val ZERO: Duration = Duration(0L)

        internal const val NANOS_IN_MILLIS = 1_000_000L
        private const val MAX_NANOS: Long = 4_611_686_018_426_999_999L
        private const val MAX_MILLIS: Long = Long.MAX_VALUE / 2
        internal const val MAX_NANOS_IN_MILLIS: Long = MAX_NANOS / NANOS_IN_MILLIS

        init {
            MAX_MILLIS.toDuration()
            (-MAX_MILLIS).toDuration()
        }
    }
}
