/*
 * Lists two bean kinds as enum constants: Single and Factory.
 */
package app.di

enum class BeanKind {
    Single,
    Factory
}
