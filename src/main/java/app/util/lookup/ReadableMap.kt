/*
 * A key-to-value lookup that can also be called as a function and used as a property.
 */
package app.util.lookup

interface ReadableMap<T, V> : kotlin.reflect.KProperty<V>, (T) -> V {

    fun entryView(): EntryView<T, V>

    /**
     * 根据key返回对应的value
     */
    fun get(key: T): V

    interface EntryView<T, V> : kotlin.reflect.KCallable<V>, kotlin.Function<V>, (T) -> V
}
