package app.config

import prefs.PreferenceStore

object AppConfig {
    /**
     * The Adlib key every AdlibManager gets, from the app settings (see PreferenceStore.setting), not the push
     * token. Read once when AppConfig is first used; later writes to the store are not seen here.
     */
    private var cachedToken: String = PreferenceStore.setting("adlib_key", "")

    fun getCachedToken(): String {
        return cachedToken
    }
}
