/*
 * Screen operations a presenter drives: code input, messages, dialogs, and sign-up or login
 * outcomes.
 */
package account.rejoin

import app.ui2.BaseView

interface PhoneVerificationView : BaseView {

    fun showVerifyInput()

    fun onSignUpRequested()

    fun showMessage(text: String)

    fun dismissDialog()

    fun showDialog()

    fun onLoginSuccess()
}
