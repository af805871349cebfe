package app.report

import android.content.Context
import androidx.annotation.StringRes

/**
 * Fills the {key} placeholders of a string resource with the values put under those keys.
 */
class ReportBuilder private constructor(private var text: String) {

    fun put(key: String, value: Any?): ReportBuilder {
        text = text.replace("{$key}", value.toString())
        return this
    }

    fun build(): String = text

    companion object {
        fun create(context: Context, @StringRes format: Int) = ReportBuilder(context.getString(format))
    }
}
