package app.viewmodel2

/**
 * Stores the flag "isViewModel" = true through the receiver's f().
 */
fun org.koin.core.definition.BeanDefinition<*>.setIsViewModel() {
    properties.set("isViewModel", true)
}
