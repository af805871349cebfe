/*
 * Holds fixed app settings in one singleton: numeric limits, two base URLs, request header names,
 * device-info key names and legal-page URLs. Each is a private constant exposed through a
 * read-only getter, so the values never change at runtime. buildUserAgent is the only member that
 * computes anything: it assembles a User-Agent string from the app component's version fields and
 * the Android build fields each time it is called.
 */
package app.ui2

import android.os.Build
import com.lordenor.base.BaseApplication

object AppConfig {

    private const val TYPE_ID = 1
    private const val MAX_RETRY = 10
    /**
     * Points credited for one completed rewarded video.
     */
    private const val UNITY_REWARD_POINT = 10
    /**
     * Both base URLs end with a slash, so a relative path can be appended directly.
     */
    private const val API_BASE_URL = "https://api.service.example/"
    private const val MATCH_BASE_URL = "https://match.service.example/"

    /**
     * Header names only; this object holds no header values.
     */
    private const val HEADER_USER_AGENT = "User-Agent"
    private const val HEADER_UUID = "uuid"
    private const val HEADER_LANGUAGE = "language"
    private const val HEADER_CLIENT_TYPE = "client-type"
    private const val HEADER_TOKEN = "token"
    private const val HEADER_USER_ID = "user-id"
    private const val HEADER_APP_VERSION = "app-version"
    private const val HEADER_INSTALLER = "installer"
    /**
     * Key names are snake_case, unlike the hyphenated header names above.
     */
    private const val KEY_IS_ROOTED = "is_rooted"
    private const val KEY_DEVICE_TYPE = "device_type"
    /**
     * Each legal page has a default and an _en variant, and the caller chooses between them.
     */
    private const val TERMS_URL = "http://www.companyweb.example/term_of_service.html"
    private const val TERMS_URL_EN = "http://www.companyweb.example/term_of_service_en.html"
    private const val PRIVACY_URL = "http://www.companyweb.example/privacy.html"
    private const val PRIVACY_URL_EN = "http://www.companyweb.example/privacy_en.html"

    fun buildUserAgent(): String {
        // Yields App/<version name>/<version code> Android/<release>/<sdk> <model>. It throws if
        // BaseApplication.context is not set yet.
        return "App/" + BaseApplication.context.getComponent().versionName + "/" + BaseApplication.context.getComponent().versionCode + " Android/" + Build.VERSION.RELEASE + "/" + Build.VERSION.SDK_INT + " " + Build.MODEL
    }

    /**
     * Each getter returns its constant unchanged; for example, maxRetry yields 10.
     */
    val typeId: Int
        get() = TYPE_ID

    val maxRetry: Int
        get() = MAX_RETRY

    val apiBaseUrl: String
        get() = API_BASE_URL

    val matchBaseUrl: String
        get() = MATCH_BASE_URL

    val userAgentHeader: String
        get() = HEADER_USER_AGENT

    val uuidHeader: String
        get() = HEADER_UUID

    val languageHeader: String
        get() = HEADER_LANGUAGE

    val clientTypeHeader: String
        get() = HEADER_CLIENT_TYPE

    val tokenHeader: String
        get() = HEADER_TOKEN

    val userIdHeader: String
        get() = HEADER_USER_ID

    val appVersionHeader: String
        get() = HEADER_APP_VERSION

    val installerHeader: String
        get() = HEADER_INSTALLER

    val deviceTypeKey: String
        get() = KEY_DEVICE_TYPE

    val isRootedKey: String
        get() = KEY_IS_ROOTED

    val termsUrl: String
        get() = TERMS_URL

    val termsUrlEn: String
        get() = TERMS_URL_EN

    val privacyUrl: String
        get() = PRIVACY_URL

    val privacyUrlEn: String
        get() = PRIVACY_URL_EN

    /**
     * This is a function rather than a property, unlike the other accessors, and it returns 10.
     */
    fun getUnityRewardPoint(): Int = UNITY_REWARD_POINT
}
