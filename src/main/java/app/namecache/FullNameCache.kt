/*
 * Keeps each Kotlin class's Java name in a concurrent map so repeated lookups reuse it.
 */
package app.namecache

import java.util.concurrent.ConcurrentHashMap
import kotlin.reflect.KClass

object FullNameCache {
    private val CACHE: MutableMap<KClass<*>, String> = ConcurrentHashMap()

    @JvmStatic
    fun getFullName(kClass: KClass<*>): String {
        val name = CACHE[kClass]
        return name ?: loadFullName(kClass)
    }

    @JvmStatic
    fun loadFullName(kClass: KClass<*>): String {
        val name = kClass.java.name
        CACHE[kClass] = name
        return name
    }
}
