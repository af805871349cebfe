/*
 * Contract the presenter uses to drive the partner screen: point balance, gender result,
 * not-enough-points message, points page, language dialog and language label.
 */
package ui.selectpartner

import com.lordenor.base.model.Gender
import com.lordenor.base.model.User
import dialog.MvpView

interface SelectPartnerView : MvpView {

    fun openPointsPage()

    fun onPresenterPaused()

    fun showNotEnoughPoints()

    fun showPoint(user: User?)

    fun onGenderSelected(gender: Gender)

    fun showLanguageDialog(
        languageList: List<String>,
        myLanguageList: List<String>,
        defaultLanguage: String,
        purchased: Boolean
    )

    fun refreshLanguageText()
}
