package app.config

import app.prefs.PreferenceStore

object AppConfig {
    /**
     * Read once when AppConfig is first used; later writes to the store are not seen here.
     */
    private var cachedToken: String = PreferenceStore.getToken()

    fun getCachedToken(): String {
        return cachedToken
    }
}
