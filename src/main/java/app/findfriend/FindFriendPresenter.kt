/*
 * Runs the find-friend screen's user search and first message to a found user through the API
 * client, posting results back to the view on the main thread. A search is refused with a notice
 * dialog once this presenter has had MAX_SEARCH_COUNT successful searches, or while the stored
 * block time is under an hour old. Sending a message creates or reuses a local find-friend chat
 * room and stores the message. It then spends the configured points and refreshes the saved user
 * from the server.
 */
package app.findfriend

import com.lordenor.base.model.ChatMessage
import com.lordenor.base.model.ChatRoom
import com.lordenor.base.model.Friend
import com.lordenor.base.model.PointProperties
import com.lordenor.base.model.PointProperty
import com.lordenor.base.model.User
import app.chat.cache.ChatRoomCache
import app.chat2.ChatMessageDao
import app.util.ToastUtil
import app.net.api.ApiClient
import app.net.api.subscribeApi
import app.prefs.AppPreferences
import dialog.BasePresenter
import io.reactivex.android.schedulers.AndroidSchedulers
import com.lordenor.die.R.string as StringRes
import java.util.concurrent.TimeUnit

class FindFriendPresenter<V : FriendSearchView> : BasePresenter<V>(),
    FriendSearchPresenter<V> {

    /**
     * Counts successful searches since the last detach; it feeds the MAX_SEARCH_COUNT limit in
     * search.
     */
    private var searchCount = 0

    /**
     * Spends points on the server, then reloads the current user in onFinish so the stored user
     * reflects the change.
     */
    private fun consumePoint(point: Int) {
        ApiClient.getApiService().consumePoint(point)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeApi {
                onFinish {
                    loadCurrentUser() // refresh user info after consuming point
                }
            }
    }

    fun loadCurrentUser() {
        ApiClient.getApiService().user
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeApi {
                onSuccess { user ->
                    AppPreferences.setUser(user)
                }
            }
    }

    /**
     * Clearing the counter here means the search limit applies per attach, not across the app's
     * lifetime.
     */
    override fun detach() {
        searchCount = 0
        super.detach()
    }

    override fun search(nickName: String, lastAccessAt: Long, initSearch: Boolean) {
        // too many searches in this session: block the search for an hour
        if (null != view && searchCount >= MAX_SEARCH_COUNT) {
            AppPreferences.setBlockSearchApiTime(System.currentTimeMillis())
            view?.showNoticeDialog()
            return
        }

        // Example: with the block stored at 10:00, a search at 10:30 gives 30 minutes, under one
        // hour, so it is refused; at 11:00 it passes.
        if (null != view && System.currentTimeMillis() - AppPreferences.getBlockSearchApiTime() < TimeUnit.HOURS.toMillis(
                1
            )
        ) {
            view?.showNoticeDialog()
            return
        }

        view?.showProgress()
        ApiClient.getApiService().searchUser(nickName, lastAccessAt)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeApi {
                onSuccess { users ->
                    searchCount++
                    view?.hideProgress()
                    // A full page hints that more results exist: 20 users gives true, 19 gives
                    // false.
                    view?.showSearchResult(nickName, users, users.size >= PAGE_SIZE, initSearch)
                }
                // Returning true marks the API error as handled here; other errors return false
                // and only hide the progress.
                onApiError {
                    view?.hideProgress()
                    view?.showDefaultError()
                    true
                }
                onOtherError {
                    view?.hideProgress()
                    false
                }
            }
    }

    override fun sendMessage(user: User, message: String) {
        // A user without an id is skipped silently, with no toast.
        val userId = user.userId ?: return
        ApiClient.getApiService().sendMessageByFindFriend(userId, message)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeApi {
                onFinish {
                    createFindFriendRoom(user, message)
                    ToastUtil.showResource(StringRes.messageSent)

                    // Points are spent only after the send callback runs, using the price set for
                    // messaging a new friend.
                    val point: Int =
                        PointProperties.instance
                            .getPoint(PointProperty.Status.SendMessageForNewFriend)
                    consumePoint(point)
                }
                onApiError {
                    ToastUtil.showResource(StringRes.messageSendFailed)
                    true
                }
            }
    }

    /**
     * Records the sent message locally so it shows in the chat list as a find-friend room.
     */
    private fun createFindFriendRoom(
        user: User,
        message: String
    ) {
        // The total is raised before the null checks, so it grows even when the user has no id or
        // nickname.
        AppPreferences.setAllChatCount(AppPreferences.getAllChatCount() + 1)
        val userId = user.userId ?: return
        val nickName = user.nickName ?: return
        val friend = Friend(
            userId,
            null,
            nickName,
            added = true,
            position = AppPreferences.getAllChatCount()
        )
        friend.profileUrl = user.profileUrl
        // An existing room for this friend is reused as is; state and type are set only on a new
        // room.
        var chatRoom = ChatRoomCache.getRoomByFriendId(friend.id)
        if (chatRoom == null) {
            chatRoom = ChatRoomCache.getOrCreateRoomForFriend(friend)
            chatRoom?.chatRoomState = ChatRoom.ChatRoomState.meFindFriend
            chatRoom?.chatRoomType = ChatRoom.ChatRoomType.findFriend
        }
        val chatMessage = ChatMessage(ChatMessage.MessageType.MeText, message, false)
        chatRoom?.lastMessage = chatMessage.content
        chatRoom?.updatedAt = chatMessage.createdAt
        chatRoom?.isChatting = true
        // The message is saved under the room's id before the updated room is written back to the
        // cache.
        chatRoom?.let {
            ChatMessageDao.instance.saveMessage(it.id, it.friendId, chatMessage, true)
            ChatRoomCache.updateRoom(it)
        }
    }

    companion object {
        private const val PAGE_SIZE = 20
        private const val MAX_SEARCH_COUNT = 100
    }
}
