package mvp

import app.prefs.AppPreferences
import dialog.BasePresenter

/**
 * Shows the saved user each time the screen resumes, so a rename or a purchased limit made on
 * another screen shows on return.
 */
class MyInfoPresenterImpl : BasePresenter<MyInfoView>(), MyInfoPresenter {

    override fun onResume() {
        view?.showUserInfo(AppPreferences.getUser())
    }

    override fun onDestroy() {
        detach()
    }
}
