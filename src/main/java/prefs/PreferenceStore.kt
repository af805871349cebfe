package prefs

import android.content.Context
import android.content.pm.PackageInfo
import app.helpers.DeviceInfo
import chat.callback.AppInfo
import com.lordenor.base.BaseApplication

/**
 * The app's config as BaseApplication.getComponent() hands it out: version name and code, client
 * type, the uuid header value and the API and match base URLs. Values are read on each access.
 */
class PreferenceStore : AppInfo {

    override val versionName: String
        get() = packageInfo()?.versionName ?: ""

    override val matchBaseUrl: String
        get() = setting(KEY_MATCH_BASE_URL, DEFAULT_BASE_URL)

    override val clientType: Int
        get() = setting(KEY_CLIENT_TYPE, DEFAULT_CLIENT_TYPE.toString()).toIntOrNull() ?: DEFAULT_CLIENT_TYPE

    override val uuid: String
        get() = DeviceInfo.getDeviceId(BaseApplication.context)

    override val apiBaseUrl: String
        get() = setting(KEY_API_BASE_URL, DEFAULT_BASE_URL)

    @Suppress("DEPRECATION")
    override val versionCode: Int
        get() = packageInfo()?.versionCode ?: 0

    private fun packageInfo(): PackageInfo? {
        val context = BaseApplication.context
        return try {
            context.packageManager.getPackageInfo(context.packageName, 0)
        } catch (e: Exception) {
            null
        }
    }

    companion object {
        const val KEY_API_BASE_URL = "api_base_url"
        const val KEY_MATCH_BASE_URL = "match_base_url"
        const val KEY_CLIENT_TYPE = "client_type"
        private const val DEFAULT_BASE_URL = "http://127.0.0.1:8080/"
        private const val DEFAULT_CLIENT_TYPE = 0

        /**
         * A setting is read from the app's default SharedPreferences, else from the system property
         * "app.<key>", else [default] is returned.
         */
        fun setting(key: String, default: String): String {
            val context = BaseApplication.context
            val prefs = context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE)
            return prefs.getString(key, null) ?: System.getProperty("app.$key") ?: default
        }
    }
}
