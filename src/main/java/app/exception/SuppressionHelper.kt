/*
 * Attaches one exception to another as suppressed through a Throwable method located once by
 * reflection, and returns a new RandomProvider wherever a Clock is needed.
 */
package app.exception

import java.lang.reflect.Method
import app.support2.RandomProvider
import app.support2.Clock

open class SuppressionHelper {
    open fun addSuppressed(cause: Throwable, exception: Throwable) {
        // When the lookup found no method, the safe call skips invoke and nothing is attached.
        ThrowableMethods.addSuppressedMethod?.invoke(cause, exception)
    }

    open fun defaultPlatformRandom(): Clock {
        return RandomProvider()
    }

    // Reflective lookup of Throwable's suppression methods
    private object ThrowableMethods {
        @JvmField
        val addSuppressedMethod: Method?

        init {
            val suppressed = Throwable::class.java.methods
            var add: Method? = null
            var get: Method? = null
            for (m in suppressed) {
                // Only an addSuppressed overload taking exactly one Throwable parameter is
                // accepted.
                if (add == null && "addSuppressed" == m.name) {
                    val params = m.parameterTypes
                    if (params.singleOrNull() == Throwable::class.java) {
                        add = m
                    }
                }
                if (get == null && "getSuppressed" == m.name) {
                    get = m
                }
            }
            addSuppressedMethod = add
        }
    }
}
