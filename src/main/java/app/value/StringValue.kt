/*
 * Wraps a fixed string as a ValueSource whose getValue and toString return it, with equality and
 * hash code taken from that string alone.
 */
package app.value

class StringValue(private val value: String) : ValueSource {

    override fun getValue(): String {
        return value
    }

    override fun toString(): String {
        return value
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is StringValue) return false
        return this.value == other.value
    }

    override fun hashCode(): Int {
        return value.hashCode()
    }
}
