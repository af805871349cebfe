/*
 * Holds app settings parsed from JSON through Gson's SerializedName keys and kept in one shared
 * instance in the companion. Field initializers supply defaults for keys the JSON omits. Assigning
 * a parsed object to instance then restores defaults for numbers left at zero and for an empty
 * notice message. The version and notice defaults read BaseApplication.context, so that context
 * must be ready before any Properties is created or assigned.
 */
package com.lordenor.base.model

import com.google.gson.annotations.SerializedName
import android.text.TextUtils
import com.lordenor.base.BaseApplication
import com.lordenor.die.R

class Properties {

    @SerializedName("showAds")
    var showAds: Boolean = true

    @SerializedName("minVersionCode")
    var minAppVersion: Long = minAppVersionCode

    @SerializedName("fullScreenAdCount")
    var showFullAdCount: Long = DEFAULT_SHOW_FULL_AD_COUNT

    @SerializedName("latestVersionCode")
    var latestAppVersion: Long = BaseApplication.context.getComponent().versionCode.toLong()

    @SerializedName("noticeMessage")
    var noticeMsg: String = BaseApplication.context.getString(R.string.notice_msg)

    @SerializedName("randomCodeCount")
    var randomCodeCount: Long = DEFAULT_RANDOM_CODE_COUNT

    /**
     * The instance setter does not cover this field, so a parsed 0 stays 0.
     */
    @SerializedName("unityAdInterval")
    var unityAdInterval: Int = 30

    /**
     * These fields have no SerializedName, so Gson matches them by their own names.
     */
    var events: List<Event>? = null
    var reportAlertCount = 7
    var reportInterceptCount = 10
    var banners: List<NotiBanner>? = null

    var popupUrl: String? = null

    companion object {
        val minAppVersionCode = 10100L
        val DEFAULT_SHOW_FULL_AD_COUNT = 4L
        val DEFAULT_RANDOM_CODE_COUNT = 10L

        val LATEST_APP_VERSION_CODE = "latest_app_version_code"
        val MIN_APP_VERSION_CODE = "min_app_version_code"
        val SHOW_FULL_SCREEN_AD_COUNT = "show_full_screen_ad_count"

        val EVERYCHAT_NOTICE = "everychat_notice"
        val RANCHAT_NOTICE = "ranchat_notice"
        val TEENCHAT_NOTICE = "teenchat_notice"
        val SIMCHAT_NOTICE = "simchat_notice"
        val DATETALK_NOTICE = "datetalk_notice"

        val RANDOM_CODE_COUNT = "random_code_count"

        // Replacing the instance fills in defaults for values left unset
        var instance: Properties = Properties()
            set(properties) {
                field = properties
                // The field is already replaced here, so instance refers to the new object and
                // these checks patch it in place; for example, a parsed minVersionCode of 0
                // becomes 10100.
                if (instance.minAppVersion == 0L) {
                    instance.minAppVersion = minAppVersionCode
                }
                if (instance.showFullAdCount == 0L) {
                    instance.showFullAdCount = DEFAULT_SHOW_FULL_AD_COUNT
                }
                if (instance.latestAppVersion == 0L) {
                    instance.latestAppVersion =
                        BaseApplication.context.getComponent().versionCode.toLong()
                }
                if (instance.randomCodeCount == 0L) {
                    instance.randomCodeCount = DEFAULT_RANDOM_CODE_COUNT
                }
                if (instance.reportAlertCount == 0) {
                    instance.reportAlertCount = 7
                }
                if (instance.reportInterceptCount == 0) {
                    instance.reportInterceptCount = 10
                }
                // isEmpty is true for both null and "", so either falls back to the string
                // resource.
                if (TextUtils.isEmpty(instance.noticeMsg)) {
                    instance.noticeMsg =
                        BaseApplication.context.getString(R.string.notice_msg)
                }
            }
    }
}
