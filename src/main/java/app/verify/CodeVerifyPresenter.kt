/*
 * Asks the server whether a random code should be shown, reports a disconnect, and sends a
 * bot-check answer, passing outcomes to an attached CodeVerifyView. The random-code request shows
 * a loading dialog before it starts and hides it after the call ends. Results arrive on the
 * Android main thread.
 */
package app.verify

import app.net.api.ApiClient
import app.net.api.MatchAPIServiceImpl
import app.net.api.subscribeApi
import com.trello.rxlifecycle3.components.support.RxFragment
import com.lordenor.base.model.BotCheck
import com.lordenor.base.model.Disconnect
import dialog.BasePresenter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class CodeVerifyPresenter<V : CodeVerifyView> : BasePresenter<V>() {
    fun requestRandomCode() {
        // 检测view是否存在
        if (view == null) return
        view?.showLoadingDialog()

        // The request runs on a new thread, and results come back on the main thread for view
        // calls; doAfterTerminate hides the loading dialog after both success and error.
        val single = ApiClient.getApiService().getShowRandomCode
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doAfterTerminate { dismissLoadingDialog() }
        
        single.subscribeApi {
            onSuccess { response ->
                if (view == null) return@onSuccess
                // A null or false flag takes the error path.
                if (response.showRandomCode == true) {
                    view?.showRandomCodeSuccess()
                } else {
                    view?.showRandomCodeError()
                }
            }
        }
    }

    fun disconnect(disconnect: Disconnect) {
        val completable = MatchAPIServiceImpl.apiService
            .disconnect(disconnect)
            .observeOn(AndroidSchedulers.mainThread())

        completable.subscribeApi {
            onFinish {
                view?.showDisconnectResult(true)
            }
            // Both error kinds report false, so the view gets one outcome for each call.
            onApiError { e -> view?.showDisconnectResult(false); true }
            onOtherError { e -> view?.showDisconnectResult(false); true }
        }
    }

    fun dismissLoadingDialog() {
        // 检测view是否存在
        if (view == null) return
        view?.hideLoading()
    }

    // 发送bot检测答案数据
    fun sendBotCheck(@Suppress("UNUSED_PARAMETER") fragment: RxFragment, botCheck: BotCheck) {
        // 使用RxJava
        val completable = ApiClient.getApiService()
                .sendBotCheck(botCheck)
                .observeOn(AndroidSchedulers.mainThread())

        // 结果和错误都忽略
        completable.subscribeApi {
            // Success and both error kinds are handled without any view feedback.
            onFinish { }
            onApiError { true }
            onOtherError { true }
        }
    }
}
