/*
 * Handles the partner screen's requests. It checks a gender choice against the stored user's
 * points, and it fetches the language list from the API, then either keeps or replaces the stored
 * language or hands the list to the view's dialog. It also relays lifecycle calls to the view.
 * Every path returns early when no view is attached.
 */
package ui.selectpartner

import app.helpers.DeviceInfo
import app.helpers.LanguageUtils
import app.net.api.ApiClient
import app.net.api.subscribeApi
import app.prefs.AppPreferences
import io.reactivex.android.schedulers.AndroidSchedulers
import com.lordenor.base.model.Gender
import com.lordenor.base.model.PointProperties
import com.lordenor.base.model.PointProperty
import dialog.BasePresenter

class SelectPartnerPresenter<V : SelectPartnerView> : BasePresenter<V>() {

    fun selectGender(selectedGender: Gender) {
        if (view == null) return

        val user = AppPreferences.getUser()
        if (user == null) return

        // Anyone costs nothing; other genders need the balance to cover the GenderSelect cost. For
        // example, 5 points against a cost of 10 gives -5, which shows the not-enough-points
        // message. Points are only checked here, not deducted.
        if ((selectedGender != Gender.Anyone)
            && ((user.point - PointProperties.instance.getPoint(PointProperty.Status.GenderSelect)) < 0)
        ) {
            view?.showNotEnoughPoints()
            return
        }

        view?.onGenderSelected(selectedGender)
    }

    fun loadCountryList(autoSelect: Boolean) {
        val observable = ApiClient.getApiService().countryList
            .observeOn(AndroidSchedulers.mainThread())

        observable.subscribeApi {
            onSuccess { response ->
                if (view == null) return@onSuccess
                if (response == null) return@onSuccess

                val currentLanguage = DeviceInfo.currentLanguage
                val user = AppPreferences.getUser()
                val purchased = response.purchased
                // In auto mode, a purchased account keeps its language if the full list contains
                // it, and an unpurchased one keeps it if its own list contains it. Otherwise the
                // server default is stored and the label refreshed.
                if (autoSelect) {
                    // keep the current language while it is still available
                    if (purchased
                        && response.list != null
                        && response.list!!.contains(currentLanguage)
                    ) {
                        return@onSuccess
                    }

                    if (!response.purchased
                        && response.me != null
                        && response.me!!.contains(currentLanguage)
                    ) {
                        return@onSuccess
                    }

                    AppPreferences.setLanguage(response.defaultLanguage)
                    view?.refreshLanguageText()
                    return@onSuccess
                }

                // The full list is reordered by LanguageUtils.sortWithLocalFirst with null entries
                // dropped, and a missing list becomes empty.
                val languageList = LanguageUtils.sortWithLocalFirst(
                    response.list?.toMutableList()
                )?.filterNotNull().orEmpty()

                view?.showLanguageDialog(
                    languageList,
                    response.me ?: emptyList(),
                    response.defaultLanguage,
                    response.purchased
                )
            }
        }
    }

    override fun onPause() {
        super.onPause()
        if (view == null) return

        view?.onPresenterPaused()
    }

    override fun onStop() {
        super.onStop()
        if (view == null) return

        view?.showPoint(AppPreferences.getUser())
    }

    fun onPointsClicked() {
        if (view == null) return

        view?.openPointsPage()
    }
}
