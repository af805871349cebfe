/*
 * Callbacks the verify presenter uses for loading and result display.
 */
package app.verify

import dialog.MvpView

interface CodeVerifyView : MvpView {
    fun showLoadingDialog()

    fun hideLoading()

    fun showRandomCodeError()

    fun showRandomCodeSuccess()

    fun showDisconnectResult(success: Boolean)
}
