/*
 * Top-level factory that wraps a name in a new StringValue.
 */
package app.value

fun create(name: String): StringValue {
    return StringValue(name)
}
