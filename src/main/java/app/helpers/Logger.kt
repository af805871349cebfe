/*
 * Logging entry point; log ignores its tag and message.
 */
package app.helpers

object Logger {
    fun log(tag: String, msg: String) {
        // no-op
    }
}
