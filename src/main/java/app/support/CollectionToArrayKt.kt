/*
 * Copies a collection into an array the way Collection.toArray does, but driven by the iterator:
 * the array grows if the iterator yields more elements than size reported and is trimmed if it
 * yields fewer.
 */
package app.support

import java.util.Arrays

/**
 * The shared result for every empty collection.
 */
private val EMPTY_ARRAY = arrayOfNulls<Any>(0)
fun toArray(collection: Collection<*>): Array<Any?> {
    val size = collection.size
    if (size == 0) return EMPTY_ARRAY
    val iterator = collection.iterator()
    if (!iterator.hasNext()) return EMPTY_ARRAY
    var result = arrayOfNulls<Any>(size)
    var index = 0
    while(true) {
        result[index++] = iterator.next()
        if (index >= result.size) {
            if (!iterator.hasNext()) return result
            // Grow by about half; past the limit fall back to the largest supported size
            var newSize = (index * 3 + 1) ushr 1
            // For example, index 10 gives (31 ushr 1) = 15. The unsigned shift keeps large results
            // positive; if newSize still does not exceed index, the size jumps to Int.MAX_VALUE -
            // 2, and an index already there fails.
            if (newSize <= index) {
                if (index >= Int.MAX_VALUE - 2)
                    throw OutOfMemoryError()
                newSize = Int.MAX_VALUE - 2
            }
            result = Arrays.copyOf(result, newSize)
        } else if (!iterator.hasNext()) {
            return Arrays.copyOf(result, index)
        }
    }

}

@Suppress("UNCHECKED_CAST")
fun <T> toTypedArray(collection: Collection<*>, array: Array<T>): Array<T> {
    val size = collection.size
    // An empty collection returns the caller's array, with slot 0 nulled to mark the end when the
    // array has a slot.
    if (size == 0) return if (array.size > 0) array.also { it[0] = null as T } else array
    val iterator = collection.iterator()
    if (!iterator.hasNext()) return if (array.size > 0) array.also { it[0] = null as T } else array
    var dest: Array<T> = if (array.size < size) {
        java.lang.reflect.Array.newInstance(array.javaClass.componentType, size) as Array<T>
    } else array
    var index = 0
    while (true) {
        dest[index++] = iterator.next() as T
        if (index >= dest.size) {
            if (!iterator.hasNext()) return dest
            // Grow by about half; past the limit fall back to the largest supported size
            var newSize = (index * 3 + 1) ushr 1
            if (newSize <= index) {
                if (index >= Int.MAX_VALUE - 2)
                    throw OutOfMemoryError()
                newSize = Int.MAX_VALUE - 2
            }
            dest = Arrays.copyOf(dest, newSize)
        } else if (!iterator.hasNext()) {
            val border = index
            // When fewer elements arrive than the caller's array holds, the slot after the last
            // one is nulled; e.g. 3 elements in a 5-slot array set index 3 to null.
            if (dest === array) {
                array[border] = null as T
                return array
            } else {
                // A newly allocated array is trimmed to the number of copied elements
                return Arrays.copyOf(dest, border)
            }
        }
    }
}
