/*
 * Handles a successful nickname update for ModifyNameActivity by storing the returned user in
 * AppPreferences, then closing the activity with RESULT_OK.
 */
package com.lordenor.die.activity

import android.app.Activity
import com.lordenor.base.model.User
import app.prefs.AppPreferences

internal class SaveCallback(private val activity: ModifyNameActivity) : (User) -> Unit {
    override fun invoke(t: User) {
        AppPreferences.setUser(t)
        activity.setResult(Activity.RESULT_OK)
        activity.finish()
    }
}
