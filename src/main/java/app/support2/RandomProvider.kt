/*
 * Supplies a Random, read afresh from its RandomStorage on every access.
 */
package app.support2

import java.util.Random

class RandomProvider : RandomSource() {

    override val random: Random
        get() = storage.get()

    private val storage = RandomStorage()
}
