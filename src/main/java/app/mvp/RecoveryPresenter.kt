/*
 * Drives the account recovery screen. recoverAccount shows loading, sends the code on an IO thread
 * and handles the result on the main thread. loadUser then fetches the user and stores it. Every
 * UI call goes through a null-safe view, so a null view just skips it.
 */
package app.mvp

import app.net.api.ApiClient
import app.net.api.ApiErrorCode
import app.net.api.subscribeApi
import app.prefs.AppPreferences
import com.lordenor.base.model.RequestRecovery
import dialog.AbstractPresenter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Контроллер логики восстановления.
 */
class RecoveryPresenter : AbstractPresenter<RecoveryView>(), RecoveryContract {

    override fun attach(view: RecoveryView) {
        super.attach(view)
        // The view is notified only after the base attach has run.
        view.onViewAttached()
    }

    override fun recoverAccount(code: String) {
        view?.showLoading()
        // The callback given to subscribeApi runs in doFinally, so onRecoverSuccess is called
        // whenever the request ends, whether it succeeded, failed or was disposed.
        ApiClient.getApiService().recoverAccount(RequestRecovery(code))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeApi(callback = { view?.onRecoverSuccess() }) {
                    onFinish {
                        loadUser()
                        AppPreferences.setSaveFirstMessage(null)
                    }
                    // Returning true marks the error as handled. A null error or any other code
                    // returns false and falls through to the default error handling.
                    onApiError {
                        when (it?.httpCode) {
                            ApiErrorCode.sessionExpiredCode -> {
                                view?.onSessionExpired()
                                true
                            }
                            ApiErrorCode.retryCode -> {
                                loadUser()
                                true
                            }
                            else -> false
                        }
                    }
                }
    }

    /**
     * Загрузка пользователя с бэкенда после восстановления.
     */
    private fun loadUser() {
        ApiClient.getApiService().user
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeApi {
                    // The user is stored before the view is notified, so the saved user is already
                    // in place when onUserLoaded runs.
                    onSuccess { user ->
                        AppPreferences.setUser(user)
                        view?.onUserLoaded()
                    }
                }
    }

}
