package app.recovery

import app.ui2.BaseView

/**
 * Screen that shows the account recovery code.
 */
interface MakeRecoverCodeView : BaseView {

    /**
     * Called once the presenter holds the view, before the code is requested.
     */
    fun setupViews()

    fun showRecoveryCode(code: String)
}
