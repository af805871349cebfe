package app.verify

import app.net.api.ApiClient
import app.net.api.MatchApiClient
import app.net.api.subscribeCompletable
import app.net.api.subscribeSingle
import botcheck.BotCheckFragment
import com.lordenor.base.model.BotCheck
import com.lordenor.base.model.Disconnect
import dialog.BasePresenter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class CodeVerifyPresenter<V : CodeVerifyView> : BasePresenter<V>() {
    /**
     * Without an attached view nothing is requested and no dialog appears.
     */
    fun requestRandomCode() {
        // 检测view是否存在
        if (view == null) return
        view?.showLoadingDialog()

        // Hiding the dialog after termination covers success and error alike.
        val single = ApiClient.getInstance().getShowRandomCode
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doAfterTerminate { dismissLoadingDialog() }
        
        subscribeSingle(single) {
            onSuccess { response ->
                if (view == null) return@onSuccess
                // The view may detach during the request; a missing flag counts as error.
                if (response.showRandomCode == true) {
                    view?.showRandomCodeSuccess()
                } else {
                    view?.showRandomCodeError()
                }
            }
        }
    }

    fun disconnect(disconnect: Disconnect) {
        val completable = MatchApiClient.getInstance()
            .disconnect(disconnect)
            .observeOn(AndroidSchedulers.mainThread())

        // Any API error or thrown exception reports false; only completion reports true.
        subscribeCompletable(completable) {
            onFinish {
                view?.showDisconnectResult(true)
            }
            setApiErrorHandler { e -> view?.showDisconnectResult(false); true }
            setThrowableHandler { e -> view?.showDisconnectResult(false); true }
        }
    }

    fun dismissLoadingDialog() {
        // 检测view是否存在
        if (view == null) return
        view?.hideLoading()
    }

    // 发送bot检测答案数据
    fun sendBotCheck(@Suppress("UNUSED_PARAMETER") fragment: BotCheckFragment, botCheck: BotCheck) {
        // 使用RxJava
        val completable = ApiClient.getInstance()
                .sendBotCheck(botCheck)
                .observeOn(AndroidSchedulers.mainThread())

        // 结果和错误都忽略
        subscribeCompletable(completable) {
            onFinish { }
            setApiErrorHandler { true }
            setThrowableHandler { true }
        }
    }
}
