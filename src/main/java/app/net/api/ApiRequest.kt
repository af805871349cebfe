/*
 * Typed request configured by its initializer block; onSuccess sets the callback receiving each
 * result.
 */
package app.net.api

import android.content.Context

class ApiRequest<T>(context: Context?, initializer: (ApiRequest<T>) -> Unit) : ApiRequestBase<T>(context) {
    init {
        initializer.invoke(this)
    }

    fun onSuccess(function: (T) -> Unit) {
        successCallback = function
    }
}
