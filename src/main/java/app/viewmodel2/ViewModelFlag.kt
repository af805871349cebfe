package app.viewmodel2

/**
 * Stores the flag "isViewModel" = true through the receiver's f().
 */
fun cc.a_2<*>.setIsViewModel() {
    f().a("isViewModel", true)
}
