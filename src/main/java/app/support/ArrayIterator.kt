package app.support

/**
 * An iterator over an array.
 */
internal class ArrayIterator<out T>(private val array: Array<out T>) : Iterator<T> {
    private var index = 0

    /**
     * Returns `true` if the iteration has more elements.
     */
    override fun hasNext(): Boolean {
        return index < array.size
    }

    /**
     * Returns the next element in the iteration.
     *
     * @throws NoSuchElementException if no more elements are present.
     */
    override fun next(): T {
        try {
            return array[index++]
        } catch (e: ArrayIndexOutOfBoundsException) {
            // Undo the increment so a failed call leaves the position unchanged and hasNext()
            // keeps returning false.
            index--
            throw NoSuchElementException(e.message)
        }
    }
}
