package time

import java.util.concurrent.TimeUnit

/**
 * Represents clock for measuring time.
 *
 * To define a custom time source override the [read] method and instantiate the class.
 */
abstract class AbstractTimeSource(unit: TimeUnit) {
    /**
     * Returns the current reading of this time source.
     */
    protected abstract fun read(): Long

    /**
     * Returns the time mark of this source.
     */
    open fun markNow(): TimeMark = ValueTimeMark(read(), this, Duration.ZERO)

    /**
     * Pairs one reading of its time source with an offset. markNow passes Duration.ZERO.
     */
    private class ValueTimeMark(reading: Long, timeSource: AbstractTimeSource, offset: Duration) : TimeMark()
}
