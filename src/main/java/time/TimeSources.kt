package time

/**
 * Forwards markNow and toString to MonotonicTimeSource.
 */
object TimeSources {
    private val monotonicSource: MonotonicTimeSource = MonotonicTimeSource

    override fun toString(): String = monotonicSource.toString()

    /**
     * Captures the time moment represented by the current value of the monotonic time source. */
    fun markNow(): TimeMark = monotonicSource.markNow()
}
