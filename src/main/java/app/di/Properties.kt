/*
 * Stores values under string keys; a null value throws at the cast.
 */
package app.di

import java.util.concurrent.ConcurrentHashMap

data class Properties(private val data: MutableMap<String, Any> = ConcurrentHashMap()) {
    fun <T> put(key: String, o: T) {
        data[key] = o as Any
    }
}
