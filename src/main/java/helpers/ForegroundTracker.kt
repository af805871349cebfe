package helpers

import com.lordenor.base.BaseApplication

object ForegroundTracker {

    /**
     * Marks the app as shown to the user, for BaseApplication.getAppState.
     */
    fun track() = BaseApplication.context.setForeground(true)
}
