package settings

import com.lordenor.base.BaseApplication

/**
 * Start-up settings of the home screen.
 */
object PreferenceStore {
    private const val KEY_GAME_ID = "unity_game_id"

    /** Unity Ads game id, from the app settings (see prefs.PreferenceStore.setting). */
    fun gameId(): String = prefs.PreferenceStore.setting(KEY_GAME_ID, "")

    /** The client type sent with GET /v1/properties. */
    fun getClientType(): Int = BaseApplication.context.getComponent().clientType
}
