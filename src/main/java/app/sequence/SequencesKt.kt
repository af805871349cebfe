/*
 * Wraps iterators and sequences in OnceSequence so they can be iterated once, without wrapping
 * twice.
 */
package app.sequence

public fun <T> Iterator<T>.asSequence(): Sequence<T> = Sequence { this }.constrainOnce()

public fun <T> Sequence<T>.constrainOnce(): Sequence<T> = if (this is OnceSequence<T>) this else OnceSequence(this)
