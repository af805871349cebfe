/*
 * Declares the calls a presenter makes into the home screen: dialogs, user storage and points,
 * chat rooms, banners, event pages and status callbacks. HomeActivity implements all of them
 * except onChatRoomOpened and onUpgradeRequired.
 */
package app.home

import com.lordenor.base.model.AttendanceEvent
import com.lordenor.base.model.ChatRoom
import com.lordenor.base.model.User
import dialog.MvpView

interface HomeView : MvpView {

    fun showNoticeMessage(noticeMsg: String)

    /**
     * HomeActivity names isAuth success and stores the user only when it is true.
     */
    fun saveUser(user: User?, isAuth: Boolean)

    fun onChatRoomOpened(chatRoom: ChatRoom)

    fun showUserPoint()

    fun showReviewDialog()

    fun openEventWebView(eventUrl: String)

    fun onUserOnline(state: Boolean)

    fun onAttendanceEvent(event: AttendanceEvent)

    fun onUpgradeRequired()

    fun loadBanners()
}
