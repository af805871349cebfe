/*
 * Runs the phone re-join step: attaching shows the verification input and asks for sign-up when
 * the stored nickname or gender is missing. After phone sign-in, the stored profile and device
 * data are sent as an update-user request, and the returned user is saved before the view is told
 * that login succeeded. A rejoin-code error whose message holds a millisecond timestamp is turned
 * into a remaining-wait text for the view.
 */
package account.rejoin

import app.helpers.DeviceInfo
import app.net.api.ApiClient
import app.net.api.ApiErrorCode
import app.net.api.subscribeApi
import app.prefs.AppPreferences
import app.ui2.AppConfig
import com.lordenor.base.BaseApplication
import com.lordenor.base.model.UpdateUser
import dialog.AbstractPresenter
import io.reactivex.android.schedulers.AndroidSchedulers
import com.lordenor.die.R.string as StringRes

class ReJoinPresenter : AbstractPresenter<PhoneVerificationView>(), PhoneAuthPresenter {


    /**
     * Either value being null or empty is enough to request sign-up; when both are present the
     * view is left as is.
     */
    private fun checkSignInInfo() {
        val nickName = AppPreferences.getNickname()
        val gender = AppPreferences.getGender()

        if (nickName.isNullOrEmpty() || gender.isNullOrEmpty()) {
            view?.onSignUpRequested()
        }
    }


    /**
     * Integer division rounds each unit down. For example, 90,000,000 ms left is 1 day (singular
     * string), 86,399,999 ms is 23 hours, and 3,000,000 ms is 50 minutes.
     */
    private fun formatRemainingTime(rejoinAvailableAt: Long): String {
        val remaining = rejoinAvailableAt - System.currentTimeMillis()
        return when {
            remaining >= 24 * 60 * 60 * 1000 -> {
                val days = remaining / (24 * 60 * 60 * 1000)
                String.format(
                    BaseApplication.context.getString(if (days == 1L) StringRes.sign_out_re_join_day else StringRes.sign_out_re_join_days),
                    days
                )
            }
            remaining >= 60 * 60 * 1000 -> {
                val hours = remaining / (60 * 60 * 1000)
                String.format(
                    BaseApplication.context.getString(if (hours == 1L) StringRes.sign_out_re_join_hour else StringRes.sign_out_re_join_hours),
                    hours
                )
            }
            remaining >= 2 * 60 * 1000 -> {
                val minutes = remaining / (60 * 1000)
                String.format(BaseApplication.context.getString(StringRes.sign_out_re_join_mins), minutes)
            }
            else -> {
                val minutes = 1
                String.format(BaseApplication.context.getString(StringRes.sign_out_re_join_min), minutes)
            }
        }
    }

    override fun onUserSignedIn(phoneNumber: String?, userId: String?) {
        // Returning here happens before the dialog is shown, so a missing nickname or gender
        // leaves the screen unchanged with no request sent.
        val nickName = AppPreferences.getNickname() ?: return
        val gender = AppPreferences.getGender() ?: return
        val deviceId = DeviceInfo.getDeviceId(BaseApplication.context)
        view?.showDialog()
        // Switching to the main thread keeps the view calls in the success and error handlers on
        // the UI thread.
        val updateUserSingle = ApiClient.getApiService().updateUser(
            UpdateUser(
                null,
                deviceId,
                DeviceInfo.localeLanguage,
                gender,
                nickName,
                AppConfig.typeId,
                phoneNumber,
                userId
            )
        )
            .observeOn(AndroidSchedulers.mainThread())

        // The callback passed here dismisses the loading dialog shown above.
        updateUserSingle.subscribeApi(callback = {
            view?.dismissDialog()
        }) {
            onSuccess {
                AppPreferences.setUser(it)
                view?.onLoginSuccess()
            }
            // Returns true only when the remaining time was shown; any other code, a null message
            // or a non-numeric message gives false.
            onApiError { apiError ->
                // The error message carries the time at which rejoining becomes possible
                val errorMsg = apiError?.message
                if (apiError?.httpCode == ApiErrorCode.rejoinCode && errorMsg != null) {
                    try {
                        // A non-numeric message makes Long.valueOf throw NumberFormatException,
                        // which the catch below turns into false.
                        view?.showMessage(formatRemainingTime(java.lang.Long.valueOf(errorMsg)))
                        true
                    } catch (e: Exception) {
                        false
                    }
                } else {
                    false
                }
            }
        }

    }

    /**
     * The verify input is shown first, then sign-up is requested only when profile data is missing.
     */
    override fun attach(view: PhoneVerificationView) {
        // checkSignInInfo reaches the view through the view property rather than the parameter, so
        // it runs after super.attach.
        super.attach(view)
        view.showVerifyInput()
        checkSignInInfo()
    }

}
