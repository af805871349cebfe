/*
 * Turns language codes into display names and reorders language lists so the device language comes
 * first.
 */
package app.helpers

import app.prefs.AppPreferences
import com.lordenor.die.R.string as StringRes
import com.lordenor.base.BaseApplication
import java.util.ArrayList
import java.util.Locale

object LanguageUtils {
    fun getLanguageDisplayName(languageCode: String?): String {
        // "GLOBAL" in any letter case maps to a string resource. Any other code shows its language
        // name in the default locale, e.g. "ko" gives "Korean" under an English locale.
        return if (languageCode.equals("GLOBAL", ignoreCase = true)) BaseApplication.context.getString(StringRes.global) else Locale(languageCode).displayLanguage
    }

    fun sortWithLocalFirst(languages: List<String?>?): List<String?>? {
        if (languages == null) return ArrayList<String?>()
        // With no logged-in user the list comes back unchanged; a null list gives a new empty one.
        if (AppPreferences.getUser() == null) return languages
        val ret: MutableList<String?> = ArrayList<String?>()
        for (language in languages) {
            if (language.equals(DeviceInfo.localeLanguage, ignoreCase = true)) {
                // Each match goes to index 0, so if the list repeats the device language, the last
                // match ends up first. All other entries keep their order.
                ret.add(0, language)
            } else {
                ret.add(language)
            }
        }
        return ret
    }
}
