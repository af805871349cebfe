package app.config

import app.prefs.AppPreferences

object AppConfig {
    /**
     * Read once when AppConfig is first used; later writes to the store are not seen here.
     */
    private var cachedToken: String = AppPreferences.getToken() ?: ""

    fun getCachedToken(): String {
        return cachedToken
    }
}
