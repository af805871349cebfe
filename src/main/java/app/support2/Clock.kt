/*
 * Abstract source of an Int value; ClockImpl forwards value() to one shared Clock, which
 * ClockFactory creates when the companion object initializes.
 */
package app.support2

import app.exception.ClockFactory
import java.io.Serializable

abstract class Clock {

    abstract fun value(): Int

    class ClockImpl : Clock(), Serializable {
        override fun value(): Int {
            return getInstance().value()
        }
    }

    companion object {

        val DEFAULT: Clock = ClockImpl()

        private val instance: Clock = ClockFactory.instance.create()

        fun getInstance(): Clock {
            return instance
        }
    }
}
