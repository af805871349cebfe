package app.event

import androidx.lifecycle.Observer
import app.base.Event2

/**
 * Hands each one-shot event's content to the block once; an event already handled is skipped.
 */
class LiveDataObserver<T>(private val block: (T) -> Unit) : Observer<Event2<T>> {
    override fun onChanged(value: Event2<T>) {
        value.getContentIfNotHandled()?.let(block)
    }
}
