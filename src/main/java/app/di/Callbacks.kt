/*
 * Holds an optional close callback that receives the instance; null means none.
 */
package app.di

data class Callbacks<T : Any>(val onClose: ((T) -> Unit)? = null)
