/*
 * Wraps a Java Class as a ReflectionContainer; two instances are equal and hash alike exactly when
 * they wrap the same class, and toString names that class.
 */
package app.support

class ClassReference(private val jClass: Class<*>, moduleName: String) : ReflectionContainer {
    override fun getJClass(): Class<*> { return jClass }
    override fun equals(other: Any?): Boolean =
        other is ClassReference &&
                getJClass() == other.getJClass()
    override fun hashCode() = getJClass().hashCode()
    override fun toString(): String =
        "${getJClass()} (Kotlin reflection is not available)"
}
