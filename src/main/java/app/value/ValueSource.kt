package app.value

/**
 * A value read as a string.
 */
interface ValueSource {
    fun getValue(): String
}
