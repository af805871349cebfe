package app.sequence

import ga.j_2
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
 * Collects into a fresh ArrayList first, then hands it to j_2.i.
 */
public fun <T> Sequence<T>.toList(): List<T> = j_2.i(toMutableList())

public fun <T> Sequence<T>.toMutableList(): MutableList<T> = toCollection(ArrayList<T>())
