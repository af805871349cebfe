package app.support

/**
 * Backed by one Java class, which getJClass returns.
 */
interface ReflectionContainer {
    fun getJClass(): Class<*>
}
