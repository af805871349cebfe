package app.config

import prefs.PreferenceStore

object AppConfig {
    /**
     * The Adlib key every AdlibManager gets, from the app settings (see PreferenceStore.setting).
     * Read once when AppConfig is first used; later writes to the store are not seen here.
     */
    private var adlibKey: String = PreferenceStore.setting("adlib_key", "")

    fun getAdlibKey(): String {
        return adlibKey
    }
}
