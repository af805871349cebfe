/*
 * Holds one selectable entry: its value, matching id and display label.
 */
package dialog

open class ChoiceItem<T>(val value: T, val id: String, val label: String?)
