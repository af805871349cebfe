package app.viewmodel2

/**
 * Stores the flag "isViewModel" = true in the definition's properties.
 */
fun org.koin.core.definition.BeanDefinition<*>.setIsViewModel() {
    properties.set("isViewModel", true)
}
