package app.recovery

import app.net.api.ApiClient
import app.net.api.subscribeApi
import dialog.AbstractPresenter
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * Asks the server for this account's recovery code (POST /v1/users/code) as soon as a view is
 * attached.
 */
class MakeRecoverCodePresenterImpl : AbstractPresenter<MakeRecoverCodeView>(), MakeRecoverCodePresenter {

    override fun attach(view: MakeRecoverCodeView) {
        super.attach(view)
        view.setupViews()
        ApiClient.getApiService().getRecoveryCode()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeApi {
                // The view may be gone by the time the code arrives.
                onSuccess { this@MakeRecoverCodePresenterImpl.view?.showRecoveryCode(it.code) }
            }
    }
}
