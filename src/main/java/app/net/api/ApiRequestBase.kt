/*
 * Collects optional callbacks for one API call and turns them into a BaseSubscriber through
 * asObserver. Each error hook set here replaces the matching BaseSubscriber behaviour, and an
 * error hook left null falls back to the superclass. The success and finish actions are plain
 * fields read by the returned subscriber.
 */
package app.net.api

import android.content.Context
import com.lordenor.base.model.ApiError

abstract class ApiRequestBase<T>(private val context: Context?) {
    private var onErrorCallback: ((Throwable) -> Unit)? = null

    val noDataAction: (() -> Unit)? = null

    var successCallback: ((T) -> Unit)? = null

    internal var finishAction: (() -> Unit)? = null

    private var apiErrorHandler: ((ApiError?) -> Boolean)? = null

    private var throwableHandler: ((Throwable) -> Boolean)? = null

    /**
     * The returned subscriber reads these fields as each event arrives, so callbacks set after
     * asObserver still take effect.
     */
    fun asObserver() : BaseSubscriber<T> {
        return object : BaseSubscriber<T>(context) {
            override fun handleError(e: Throwable) {
                if (onErrorCallback != null) {
                    onErrorCallback!!.invoke(e)
                } else {
                    super.handleError(e)
                }
            }

            override fun onResult(t: T) {
                if (successCallback != null) {
                    successCallback!!.invoke(t)
                }
            }

            override fun handleApiError(apiError: ApiError?): Boolean {
                return if (apiErrorHandler != null) {
                    apiErrorHandler!!.invoke(apiError)
                } else {
                    super.handleApiError(apiError)
                }
            }

            override fun handleOtherError(e: Throwable): Boolean {
                return if (throwableHandler != null) {
                    throwableHandler!!.invoke(e)
                } else {
                    super.handleOtherError(e)
                }
            }

            /**
             * finishAction runs only when successCallback is null, so an ApiActionRequest, which
             * never sets one, gets its finish action here on completion.
             */
            override fun onComplete() {
                if (successCallback == null) {
                    if (finishAction != null) {
                        finishAction!!.invoke()
                    }
                }
                if (finishAction == null) {
                    if (noDataAction != null) {
                        noDataAction.invoke()
                    }
                }
            }
        }
    }

    /**
     * Replaces any earlier handler; the Boolean it returns becomes handleApiError's result in the
     * subscriber.
     */
    fun onApiError(function: (ApiError?) -> Boolean) {
        apiErrorHandler = function
    }

    fun onOtherError(function: (Throwable) -> Boolean) {
        throwableHandler = function
    }
}
