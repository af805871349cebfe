/*
 * Request with no result value, configured by its initializer; onFinish sets the completion
 * action.
 */
package app.net.api

import android.content.Context

class ApiActionRequest(
    context: Context?,
    initializer: (ApiActionRequest) -> Unit
) : ApiRequestBase<Unit>(context) {
    init {
        initializer.invoke(this)
    }

    fun onFinish(function: () -> Unit) {
        finishAction = function
    }
}
