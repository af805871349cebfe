/*
 * Reads System.nanoTime, whose values are meaningful only as differences.
 */
package time

import java.util.concurrent.TimeUnit

object MonotonicTimeSource : AbstractTimeSource(TimeUnit.NANOSECONDS) {
    override fun read(): Long = System.nanoTime()
    override fun toString(): String = "TimeSource(System.nanoTime())"
}
