package app.util.lookup

/**
 * Also callable as a function, so usable wherever (T) -> V fits.
 */
interface ReadableMap<T, V> : wa.f_2<V>, (T) -> V {

    fun entryView(): EntryView<T, V>

    /**
     * 根据key返回对应的value
     */
    fun get(key: T): V

    interface EntryView<T, V> : wa.a_2, fa.c_2, (T) -> V
}
