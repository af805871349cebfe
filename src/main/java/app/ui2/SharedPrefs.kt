/*
 * Wraps one SharedPreferences file per name with typed getters and setters. Factory caches
 * instances by file name in a shared ConcurrentHashMap and builds each from the application
 * context. Every put and clear goes through the single stored editor and then calls apply, which
 * queues the write to disk while the in-memory values update at once.
 */
package app.ui2

import android.content.Context
import android.content.SharedPreferences
import java.util.concurrent.ConcurrentHashMap

class SharedPrefs private constructor(context: Context, private val fileName: String) {

    private val preferences: SharedPreferences
    private val editor: SharedPreferences.Editor

    init {
        this.preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE)
        this.editor = this.preferences.edit()
    }

    fun clear() {
        editor.clear()
        editor.apply()
    }

    fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        return preferences.getBoolean(key, defaultValue)
    }

    fun getInt(key: String, defaultValue: Int): Int {
        return preferences.getInt(key, defaultValue)
    }

    fun getLong(key: String, defaultValue: Long): Long {
        return preferences.getLong(key, defaultValue)
    }

    fun getString(key: String, defaultValue: String?): String? {
        return preferences.getString(key, defaultValue)
    }

    fun getStringSet(key: String): Set<String> {
        // A missing key yields an empty set, never null.
        return preferences.getStringSet(key, LinkedHashSet()) ?: LinkedHashSet()
    }

    fun putBoolean(key: String, value: Boolean) {
        editor.putBoolean(key, value)
        editor.apply()
    }

    fun putInt(key: String, value: Int) {
        editor.putInt(key, value)
        editor.apply()
    }

    fun putLong(key: String, value: Long) {
        editor.putLong(key, value)
        editor.apply()
    }

    fun putString(key: String, value: String?) {
        editor.putString(key, value)
        editor.apply()
    }

    fun putStringSet(key: String, value: Set<String>) {
        editor.putStringSet(key, value)
        editor.apply()
    }

    class Factory internal constructor() {

        fun getInstance(context: Context, prefFileName: String): SharedPrefs {
            val instances = instances

            // Double-checked: the unlocked test skips the lock once the instance is cached. The
            // locked retest stops two threads from both creating an instance for the same name.
            if (!instances.containsKey(prefFileName)) {
                synchronized(SharedPrefs::class.java) {
                    if (!instances.containsKey(prefFileName)) {
                        // The application context keeps a cached instance from holding on to an
                        // Activity.
                        instances.put(prefFileName, SharedPrefs(context.applicationContext, prefFileName))
                    }
                }
            }

            // The entry is present by now, because nothing here removes entries.
            return instances[prefFileName]!!
        }
    }

    override fun toString(): String {
        // Produces, for example, settings/a:1, b:true, with a trailing comma and space after the
        // last pair.
        val buffer = StringBuilder(fileName).append('/')
        for ((key, value) in preferences.all)
            buffer.append(key).append(":").append(value).append(", ")
        return buffer.toString()
    }

    companion object {

        val FACTORY = Factory()

        private val instances: ConcurrentHashMap<String, SharedPrefs> = ConcurrentHashMap()
    }
}
