/*
 * Builds an ACTION_VIEW intent for a market URL, falling back to this package's market details
 * page when the URL is null or empty, and shows a formatted failure toast naming the app if
 * launching throws.
 */
package app.util

import android.content.Intent
import android.net.Uri
import com.lordenor.die.R
import com.lordenor.die.RCApplication

/**
 * 应用市场跳转：链接为空时打开本应用的市场详情页，打开失败时提示。
 */
object MarketUtil {

    fun openMarket(appName: String, openMarketUrl: String?) {
        val url = openMarketUrl?.takeIf { it.isNotEmpty() }
            ?: "market://details?id=${RCApplication.instance?.packageName}"
        try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            // NEW_TASK is needed because the intent is started from the application context, not
            // from an Activity.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            RCApplication.instance?.startActivity(intent)
        } catch (e: Exception) {
            val format = RCApplication.instance?.getString(R.string.fail_open_market)!!
            ToastUtil.showMessage(String.format(format, appName))
        }
    }
}
