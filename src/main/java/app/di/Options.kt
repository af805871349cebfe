/*
 * Holds two mutable flags, both false unless set, changeable after construction.
 */
package app.di

data class Options(var isCreatedAtStart: Boolean = false, var override: Boolean = false)
