package app.sequence

import java.util.ArrayList

/**
 * Adds items in iteration order and returns the same destination instance it was given.
 */
public fun <T, C : MutableCollection<in T>> Sequence<T>.toCollection(destination: C): C {
    for (item in this) {
        destination.add(item)
    }
    return destination
}

/**
 * Collects into a fresh ArrayList first, then hands it to optimizeReadOnlyList.
 */
public fun <T> Sequence<T>.toList(): List<T> = toMutableList().optimizeReadOnlyList()

public fun <T> Sequence<T>.toMutableList(): MutableList<T> = toCollection(ArrayList<T>())
