package app.net.api

import android.content.Context
import android.util.Log
import com.lordenor.die.R.string as StringRes
import app.ui.showToast
import app.ui.toApiError
import com.lordenor.base.BaseApplication
import com.lordenor.base.model.ApiError
import io.reactivex.CompletableObserver
import io.reactivex.MaybeObserver
import io.reactivex.SingleObserver
import io.reactivex.observers.DisposableObserver
import retrofit2.HttpException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * Контракт API-подписчика.
 */
abstract class BaseSubscriber<T> : DisposableObserver<T>, SingleObserver<T>, MaybeObserver<T>, CompletableObserver {

    constructor()

    constructor(context: Context?) : this()

    /**
     * Возвращает id-строки для показа тоста с сообщением об ошибке при подключении к сети.
     */
    private fun toErrorMessageId(e: Throwable): Int {
        // Only unknown-host and socket-timeout failures get the connection message. Every other
        // error, HTTP errors included, gets the default one.
        return if (e is UnknownHostException || e is SocketTimeoutException) {
            StringRes.connectionError
        } else {
            StringRes.defaultError
        }
    }

    /**
     * Общая обработка ошибок бэкенда; сейчас ни одна ошибка здесь не считается обработанной.
     */
    private fun isApiErrorHandled(apiError: ApiError?): Boolean {
        // Always false, so every HTTP error reaches handleApiError.
        return false
    }

    /**
     * Обработка результата из сети.
     */
    abstract fun onResult(result: T)

    /**
     * Обработчик ошибок из сети.
     *
     * @param apiError Ошибка бэкенда.
     * @return `true` если ошибка окончательно обработана.
     */
    open fun handleApiError(apiError: ApiError?): Boolean {
        return false
    }

    /**
     * Обработчик внутренних ошибок клиента.
     */
    open fun handleOtherError(e: Throwable): Boolean {
        return false
    }

    /**
     * Обработчик неизвестных ошибок.
     */
    open fun handleError(e: Throwable) {
        if (e is HttpException) {
            Log.e("BaseSubscriber", "HTTP error", e)
        }
        showToast(toErrorMessageId(e))
    }

    /**
     * Показывает тост с [messageId] и затем вызывает [dismissListener].
     */
    protected fun showToast(messageId: Int = StringRes.defaultError,
                            dismissListener: () -> Unit = { }) {
        BaseApplication.context.showToast(messageId)
        // Runs right after the toast call returns, not when the toast goes away.
        dismissListener()
    }

    /**
     * Обработчик результата из сети.
     */
    override fun onNext(t: T & Any) {
        // Observable items here and Single or Maybe results in onSuccess all end in onResult.
        onResult(t)
    }

    /**
     * Обработчик ошибки из сети.
     *
     * @see [handleApiError]
     * @see [handleOtherError]
     * @see [handleError]
     */
    override fun onError(e: Throwable) {
        // After disposal no handler runs and no toast is shown.
        if (isDisposed) {
            return
        }
        Log.w("BaseSubscriber", e)
        when (e) {
            is HttpException -> {
                val apiError = e.toApiError()
                // An override of handleApiError that returns true stops the fallback. Returning
                // false, or not overriding it, ends in handleError and a toast.
                if (!isApiErrorHandled(apiError) && !handleApiError(apiError)) {
                    handleError(e)
                }
            }

            else -> if (!handleOtherError(e)) {
                // Non-HTTP errors follow the same rule through handleOtherError.
                handleError(e)
            }
        }
    }

    /**
     * Обработчик завершения метода Completable.
     */
    override fun onComplete() {
        // nothing.
    }

    /**
     * Обработчик результата из сети для Single и Maybe.
     */
    override fun onSuccess(t: T & Any) {
        onResult(t)
    }
}
