package mvp

import com.lordenor.base.model.User
import dialog.MvpView

/**
 * The profile screen; user is null when no user is saved.
 */
interface MyInfoView : MvpView {
    fun showUserInfo(user: User?)
}
