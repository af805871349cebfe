/*
 * Saves the chosen locale's language and country in the "language" preferences file, which is
 * opened once and then reused.
 */
package app.helpers

import android.content.Context
import android.content.SharedPreferences
import java.util.Locale

object LanguagePrefs {
    private var prefs: SharedPreferences? = null

    private fun getPrefs(context: Context): SharedPreferences {
        if (prefs == null) {
            prefs = context.getSharedPreferences("language", Context.MODE_PRIVATE)
        }

        return prefs ?: throw IllegalStateException("WTF?")
    }

    fun saveLocale(context: Context, locale: Locale?) {
        getPrefs(context).edit().putString("key_language_code", locale?.language).apply()
        // These are two separate edits. A null locale stores null for both keys, which removes
        // them.
        getPrefs(context).edit().putString("key_language_country", locale?.country).apply()
    }
}
