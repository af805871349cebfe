/*
 * Decides whether an event popup should be shown by comparing its URL with popup info saved in
 * AppPreferences. The saved URL, prevent date and no-show-again flag drive the answer; only a
 * matching URL can suppress the popup.
 */
package com.lordenor.base.model

import app.prefs.AppPreferences
import java.util.Calendar
import java.util.Date

data class EventPopupInfo(
    private val eventUrl: String,
    private val preventDate: Date,
    private val isNoShowAgain: Boolean
) {
    companion object {
        fun isNeedToShowEvent(eventPopUpUrl: String): Boolean {
            // With nothing saved, the popup is always shown.
            val popupInfo = AppPreferences.getEventPopupInfo() ?: return true
            val calendar = Calendar.getInstance()
            calendar.time = Date()
            var isNeedToShow = true
            try {
                if (eventPopUpUrl == popupInfo.eventUrl) {
                    // A matching URL is shown again only when "no show again" is unset and now is
                    // past preventDate; otherwise it is suppressed.
                    if (!popupInfo.isNoShowAgain && calendar.time.after(popupInfo.preventDate)) {
                        return isNeedToShow
                    }
                    isNeedToShow = false
                }
            } catch (e: Exception) {
                // keep the current result
            }
            return isNeedToShow
        }
    }
}
