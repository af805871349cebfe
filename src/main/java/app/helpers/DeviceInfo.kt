/*
 * Gathers facts about the device and its language settings: a lasting device id, language codes,
 * install source, region, network state and root signs. getDeviceId keeps its result in an
 * in-memory field and in shared preferences, so later calls in the same process return at once.
 * The language getters try the saved language setting in AppPreferences first, then the logged-in
 * user's locale, then a default or the device configuration.
 */
package app.helpers

import android.content.Context
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.TextUtils
import app.prefs.AppPreferences
import com.lordenor.base.BaseApplication
import helpers.NetworkHelper
import java.io.File
import java.util.Locale
import java.util.UUID

object DeviceInfo {

    /**
     * Set by the first successful getDeviceId call in the process; null or empty means the id has
     * not been resolved yet.
     */
    private var cachedDeviceId: String? = null

    // UUID key - 저장용 키
    private const val PREFS_NAME = "local"
    private const val uuidKey = "key_uuid"

    fun getDeviceId(context: Context): String {

        val currentId = cachedDeviceId
        if (currentId != null && currentId.isNotEmpty()) {
            return currentId
        }

        val sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

        var uuid = sharedPreferences.getString(uuidKey, null)
        // Read on every uncached call, but used only when preferences hold no id.
        val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)

        // A stored id always wins; otherwise ANDROID_ID, then Build.SERIAL, then a random UUID.
        // The chosen value is written back below, so a random UUID stays the same after the
        // process restarts.
        if (uuid == null || uuid.isEmpty()) {
            // android id 를 기본으로 사용
            if (androidId != null && androidId.isNotEmpty()) {
                uuid = androidId
            } else {
                // android id 가 없을 경우 SERIAL 사용
                uuid = Build.SERIAL

                // SERIAL 도 없을 경우 UUID 사용
                if (uuid == null || uuid.isEmpty()) {
                    uuid = UUID.randomUUID().toString()
                }
            }
        }

        cachedDeviceId = uuid

        sharedPreferences.edit().putString(uuidKey, uuid).apply()

        return uuid
    }

    val languageCode: String
        get() {
            val lang = Locale.getDefault().language
            // Only Chinese gets the country added, e.g. "zh" with country "TW" gives "zh_TW"; any
            // other language returns the bare code such as "en".
            return if ("zh" == lang) Locale.getDefault().language + "_" + Locale.getDefault().country else lang
        }

    val localeLanguage: String
        get() {
            val config = BaseApplication.context.getResources().getConfiguration()
            // Gives an empty string when the configuration has no locale.
            val lang = if (config.locale != null) config.locale.getLanguage() else ""
            return lang
        }

    /**
     * The saved language wins even if languageList does not contain it. Only the user's locale is
     * checked against the list, and defaultLanguage is used when there is no user, no locale or no
     * match.
     */
    fun resolveLanguage(languageList: List<String>, defaultLanguage: String): String? {
        var language = AppPreferences.getLanguage()
        if (TextUtils.isEmpty(language)) {
            val user = AppPreferences.getUser()
            language = if ((user != null) && !TextUtils.isEmpty(
                    user.locale) && languageList.contains(user.locale)
            ) user.locale else defaultLanguage
        }
        return language
    }

    /**
     * The stored push token as a string ("null" when none is stored), or null while the
     * application has no component.
     */
    val pushToken: String?
        get() = (if (BaseApplication.context.getComponent() != null) AppPreferences.getToken().toString() else null)

    val currentLanguage: String
        get() {
            var language = AppPreferences.getLanguage()
            // Unlike resolveLanguage, the user's locale is taken without checking any list. Only a
            // null locale falls through to the device language, so an empty user locale is
            // returned as it is.
            if (language == null || language.isEmpty()) {
                val user = AppPreferences.getUser()
                language = if ((user != null)) user.locale else null
                if (language == null) {
                    language = localeLanguage
                }
            }
            return language
        }

    val isInstalledFromPlayStore: Boolean
        get() {
            val packageManager = BaseApplication.context.getPackageManager()
            val installer = packageManager.getInstallerPackageName(BaseApplication.context.getPackageName())
            // This is a substring match on the installer package name, and a null installer gives
            // false.
            return (installer != null) && installer.contains("com.android.vending")
        }

    val isKorean: Boolean
        get() = localeLanguage.equals("ko", ignoreCase = true)

    val isKoreaRegion: Boolean
        get() {
            var region: String? = null
            val telephonyManager =
                BaseApplication.context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            val isoCode = telephonyManager.getNetworkCountryIso()
            if (isoCode.length > 0) {
                region = isoCode
            }
            // True when the network country code is "kr" or the configured language is Korean, so
            // a Korean-language device outside Korea also counts.
            return ("kr" == region) || this.isKorean
        }


    val isServiceAvailable: Boolean
        get() = NetworkHelper.isNetworkAvailable(BaseApplication.context)

    /**
     * A test-keys build or an su binary on the usual paths counts as rooted.
     */
    val isRooted: Boolean
        get() = Build.TAGS?.contains("test-keys") == true ||
            listOf("/system/bin/su", "/system/xbin/su", "/sbin/su").any { File(it).exists() }

    /**
     * True on KitKat (API 19) and every lower level.
     */
    fun isKK(): Boolean = Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT

}
