package app.exception

import app.support2.Clock

/**
 * Makes the Clock behind Clock.getInstance(), through the one SuppressionHelper.
 */
class ClockFactory private constructor(private val helper: SuppressionHelper) {

    fun create(): Clock {
        return helper.defaultPlatformRandom()
    }

    companion object {

        val instance = ClockFactory(SuppressionHelper())
    }
}
