/*
 * Starts outgoing share and feedback intents. sendFeedbackEmail builds a mailto intent whose body
 * is a feedback message followed by a device report between dashed lines. Its subject carries the
 * chosen title. shareAppLink sends a plain-text store link for a given package to apps that handle
 * shared text.
 */
package app.helpers

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.core.app.ShareCompat
import app.report.ReportBuilder
import app.util.ToastUtil
import com.lordenor.die.R.string as StringRes
import com.lordenor.base.BaseApplication

object ShareHelper {
    /**
     * 이메일 전송
     *
     * titleIndex is the title's index in R.array.email_title; only the first title adds the device
     * id to the subject.
     */
    fun sendFeedbackEmail(activity: Activity, title: String, titleIndex: Int) {
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:support@feedback.example"))
        var content = activity.getString(StringRes.feedback_message) + "\n"
        content += "\n- - - - - - - - - - - - - -\n"
        content += activity.getString(StringRes.device_info_title)
        content += "\n"
        // The report fills a format resource with named values: package, app version, OS release,
        // SDK level, model and device id. getDeviceId also saves the id to preferences if it was
        // not stored yet.
        content += ReportBuilder.create(activity, StringRes.device_info_format)
            .put("package_name", activity.getPackageName())
            .put("build_version", BaseApplication.context.getComponent().versionName)
            .put("os_version", Build.VERSION.RELEASE)
            .put("sdk_int", Build.VERSION.SDK_INT)
            .put("model_name", Build.MODEL)
            .put("uuid", DeviceInfo.getDeviceId(BaseApplication.context))
            .build()
        content += "- - - - - - - - - - - - - -\n"
        var to = ""
        // Only index 0 adds the device id to the subject, e.g. title "Bug" gives "[Bug] <subject>
        // - <id>". With any other index the subject ends after the subject text.
        if (titleIndex == 0) {
            to = " - " + DeviceInfo.getDeviceId(BaseApplication.context)
        }
        intent.putExtra(Intent.EXTRA_TEXT, content)
        intent.putExtra(
            Intent.EXTRA_SUBJECT,
            "[" + title + "] " + BaseApplication.context.getString(StringRes.feedback_subject) + to
        )
        // With no matching app, startActivity throws ActivityNotFoundException; the user gets a
        // toast instead of a crash.
        try {
            activity.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            ToastUtil.showResource(StringRes.default_error)
        }
    }

    /**
     * 링크 공유
     */
    fun shareAppLink(activity: Activity, packageName: String) {
        // The link is built from the packageName argument, which need not be this app's own
        // package.
        val intent = ShareCompat.IntentBuilder.from(activity)
            .setSubject(activity.getString(StringRes.app_name))
            .setText("https://play.google.com/store/apps/details?id=$packageName")
            .setType("text/plain")
            .intent
        activity.startActivity(intent)
    }
}
