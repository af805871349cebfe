package app.base

/**
 * One-shot value for LiveData: the content is handed out once, so a re-subscribing observer
 * (e.g. after rotation) does not act on it again.
 */
open class Event2<out T>(private val content: T) {

    var hasBeenHandled = false
        private set

    /**
     * Returns the content the first time, null afterwards.
     */
    fun getContentIfNotHandled(): T? {
        return if (hasBeenHandled) {
            null
        } else {
            hasBeenHandled = true
            content
        }
    }

    /**
     * Returns the content even if it was already handled.
     */
    fun peekContent(): T = content
}
