package app.support2

import java.util.Random

/**
 * Each value is the next Int of the Random the subclass supplies.
 */
abstract class RandomSource : Clock() {

    abstract val random: Random

    override fun value(): Int {
        return random.nextInt()
    }
}
