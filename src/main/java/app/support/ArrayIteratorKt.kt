package app.support

/**
 * Creates an [Iterator] for an array of elements.
 */
fun <T> iterator(array: Array<T>): Iterator<T> = ArrayIterator<T>(array)
