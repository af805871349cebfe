package app.util.lookup

/**
 * Takes Any? rather than T, so callers may pass null or any type.
 */
interface Matcher<T> : kotlin.reflect.KClassifier {

    /**
     * @param v the object to match; may be null
     */
    fun matches(v: Any?): Boolean

    override fun hashCode(): Int
}
