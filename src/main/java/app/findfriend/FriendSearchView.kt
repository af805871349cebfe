/*
 * View contract the presenter drives: progress, notice, error and pages of search results.
 */
package app.findfriend

import com.lordenor.base.model.User
import dialog.MvpView

interface FriendSearchView : MvpView {

    fun showProgress()

    fun hideProgress()

    fun showNoticeDialog()

    fun showDefaultError()

    fun showSearchResult(keyword: String, userList: List<User>, canMore: Boolean, initialize: Boolean)
}
