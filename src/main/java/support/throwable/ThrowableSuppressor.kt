/*
 * Records exception as suppressed on cause through Throwable.addSuppressed, which rejects
 * self-suppression.
 */
package support.throwable

import app.exception.SuppressionHelper

open class ThrowableSuppressor : SuppressionHelper() {
    override fun addSuppressed(cause: Throwable, exception: Throwable) {
        cause.addSuppressed(exception)
    }
}
