package app.net.api

import android.content.Context
import io.reactivex.Completable
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Single

/**
 * Подписчик для Completable-события модели.
 */
fun Completable.subscribeApi(
        context: Context? = null,
        scheduler: Scheduler = AndroidSchedulers.mainThread(),
        callback: (() -> Unit)? = null,
        init: ApiActionRequest.() -> Unit
): BaseSubscriber<Unit> = observeOn(scheduler)
        .doFinally {
            // A null callback does nothing. Otherwise it runs downstream of observeOn, so it runs
            // on scheduler, which is the main thread by default.
            runOnComplete(callback)
        }
        .subscribeWith(ApiActionRequest(context, init).asObserver())

/**
 * Подписчик на событие успешного получения результата из сети и обработки результата или ошибки.
 *
 * [T] Тип модели, который ожидается получить.
 *
 * ```
 *  foo.subscribeApi {
 *      // Действия при успешном ответе.
 *
 *      onSuccess {
 *          val name = it.name
 *      }
 *
 *      // Обработчик ошибки.
 *      // Если функция, указанная в apiErrorHandler, вернула false, или она не указана, то отображаем ошибку по умолчанию.
 *
 *      apiErrorHandler {
 *          // Обрабатываем ошибку
 *          val errorCode = it.httpCode // Например.
 *          if (errorCode == authCode) {
 *              onAuthFailed()
 *              true
 *          } else {
 *              false
 *          }
 *      }
 *  }
 * ```
 */
fun <T> Single<T>.subscribeApi(
        context: Context? = null,
        scheduler: Scheduler = AndroidSchedulers.mainThread(),
        callback: (() -> Unit)? = null,
        init: ApiRequest<T>.() -> Unit
): BaseSubscriber<T> = observeOn(scheduler)
        .doFinally {
            // Same rule as the Completable form: the callback is optional and runs on scheduler
            // after observeOn.
            runOnSuccess(callback)
        }
        .subscribeWith(ApiRequest(context, init).asObserver())

private fun runOnSuccess(callback: (() -> Unit)?) {
    if (callback != null) {
        callback()
    }
}

private fun runOnComplete(callback: (() -> Unit)?) {
    if (callback != null) {
        callback()
    }
}
