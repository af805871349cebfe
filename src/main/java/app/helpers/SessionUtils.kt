package app.helpers

import com.lordenor.base.BaseApplication

object SessionUtils {

    /**
     * This app's version code, sent with typing and disconnect messages.
     */
    val appVersionCode: Int
        get() = BaseApplication.context.getComponent().versionCode

    fun getAppVersion(): Long = appVersionCode.toLong()
}
