/*
 * Presenter for an open-chat screen that runs API calls, observes their results on the Android
 * main thread and passes them to the attached view. Loading languages either shows the topic
 * selection or, on refresh, resets the stored language when the current one is no longer offered.
 * Loading the list fetches one page by id and either replaces or appends it. Joining sends a first
 * message, then builds or reuses a local chat room, stores the message and consumes points. View
 * calls use safe calls, so nothing is shown when no view is attached.
 */
package app.openchat

import app.chat.cache.ChatRoomCache
import app.chat2.ChatMessageDao
import app.helpers.DeviceInfo
import app.helpers.LanguageUtils
import app.util.ToastUtil
import app.net.api.ApiClient
import app.net.api.subscribeApi
import app.prefs.AppPreferences
import com.lordenor.die.R.string as StringRes
import io.reactivex.android.schedulers.AndroidSchedulers
import com.lordenor.base.model.ChatMessage
import com.lordenor.base.model.ChatRoom
import com.lordenor.base.model.Friend
import com.lordenor.base.model.OpenChat
import com.lordenor.base.model.PointProperties
import com.lordenor.base.model.PointProperty
import dialog.BasePresenter

class OpenChatPresenterImpl<V : OpenChatView> : BasePresenter<V>(), OpenChatPresenter<V> {
    /**
     * Runs only from the join flow once the send has finished, and tells the view when the point
     * call itself finishes.
     */
    private fun consumePoint(point: Int) {
        ApiClient.getApiService().consumePoint(point)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeApi {
                onFinish { view?.onPointConsumed() }
            }
    }

    private fun createRoomAndSend(chat: OpenChat, firstMessage: String) {
        // The counter is raised before the userId check, so it grows even when the method returns
        // early. The new value becomes the friend's position: a count of 4 becomes 5, and the
        // friend gets position 5.
        AppPreferences.setAllChatCount(AppPreferences.getAllChatCount() + 1)
        val userId = chat.userId ?: return
        val qFriend = Friend(userId, null, chat.nickName, added = true, position = AppPreferences.getAllChatCount())
        qFriend.profileUrl = chat.profileUrl

        var chatRoom = ChatRoomCache.getRoomByFriendId(qFriend.id)

        // A room that already exists for this friend keeps its state and type. Only a newly
        // created room is marked as opened by me and of open-chat type.
        if (null == chatRoom) {
            chatRoom = ChatRoomCache.getOrCreateRoomForFriend(qFriend)
            chatRoom?.chatRoomState = ChatRoom.ChatRoomState.meOpenChat
            chatRoom?.chatRoomType = ChatRoom.ChatRoomType.openChat
        }

        val message = ChatMessage(ChatMessage.MessageType.MeText, firstMessage, false)

        // The room's preview text and timestamp are set from the new message, so the room shows it
        // as its latest.
        chatRoom?.lastMessage = message.content
        chatRoom?.updatedAt = message.createdAt
        chatRoom?.isChatting = true

        // If no room could be found or created, the message is not saved locally.
        if (chatRoom != null) {
            ChatMessageDao.instance.saveMessage(
                chatRoom.id, chatRoom.friendId, message, true
            )
            ChatRoomCache.updateRoom(chatRoom)
        }
    }

    override fun attach(mvpView: V) {
        super.attach(mvpView)
        DeviceInfo.currentLanguage

        if (view != null) {
            view?.showCurrentLanguage()
        }
    }

    override fun loadLanguages(refresh: Boolean) {
        ApiClient.getApiService().countryList
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeApi {
                onSuccess { response ->
                    if (view != null && response != null) {
                        val currentLanguage = DeviceInfo.currentLanguage
                        // A first load fills the topic selection with local languages sorted first
                        // and nulls dropped. A refresh only checks whether the stored language
                        // still applies.
                        if (!refresh) {
                            view?.showTopicSelection(
                                LanguageUtils.sortWithLocalFirst(response.list?.toMutableList())?.filterNotNull().orEmpty(),
                                response.me.orEmpty(),
                                response.defaultLanguage,
                                response.purchased
                            )
                        } else {
                            // Purchased users keep their language if it is in the full list,
                            // others if it is in their own list. Otherwise the language falls back
                            // to the default.
                            if (response.purchased && response.list?.contains(currentLanguage) == true) {
                                return@onSuccess
                            }

                            if (!response.purchased && response.me?.contains(currentLanguage) == true) {
                                return@onSuccess
                            }

                            val defaultLanguage = response.defaultLanguage
                            // Korean falls back to the global room list
                            val language = if (defaultLanguage.equals("ko", true)) "GLOBAL" else defaultLanguage
                            AppPreferences.setLanguage(language)
                            view?.showCurrentLanguage()
                        }
                    }
                }
            }
    }

    override fun joinOpenChat(chat: OpenChat, firstMessage: String) {
        ApiClient.getApiService().sendMessageByOpenChat(chat.userId ?: return, firstMessage)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeApi {
                onFinish {
                    createRoomAndSend(chat, firstMessage)
                    ToastUtil.showResource(StringRes.message_sent)
                    consumePoint(
                        PointProperties.instance.getPoint(PointProperty.Status.SendMessageForNewFriend)
                    )
                }
                onApiError {
                    ToastUtil.showResource(StringRes.message_send_failed)
                    true
                }
            }
    }

    override fun loadOpenChatList(id: Long?) {
        if (view != null) {
            view?.showLoading()
        }

        val language = DeviceInfo.currentLanguage ?: return

        // A null id is sent as Long.MAX_VALUE, so the first page is requested.
        ApiClient.getApiService().getOpenChatList(id ?: Long.MAX_VALUE, language)
            .observeOn(AndroidSchedulers.mainThread()).doAfterTerminate {
                dismissLoading()
            }
            .subscribeApi {
                onSuccess { openChatList ->
                    if (id == null || id != Long.MAX_VALUE) {
                        view?.appendOpenChatList(openChatList, openChatList.size >= PAGE_SIZE)
                    } else {
                        view?.showOpenChatList(openChatList, openChatList.size >= PAGE_SIZE)
                    }
                }
            }
    }

    override fun reportOpenChat(chat: OpenChat, reasonId: Int, message: String?) {
        ApiClient.getApiService().reportOpenChat(
            chat.openChatId, chat.userId ?: return, reasonId, message.orEmpty()
        )
            .observeOn(AndroidSchedulers.mainThread())
            .doAfterTerminate {
                // The empty state is shown after the report call ends, whether it succeeded or
                // failed.
                view?.showEmptyState()
            }.subscribeApi {
                onFinish {
                    // The reported id is stored as a string.
                    AppPreferences.addReportId(java.lang.String.valueOf(chat.openChatId))
                }

                onApiError { true }
                onOtherError { true }
            }
    }
    /**
     * Yields Unit when there is no view, so the expression still has type Unit.
     */
    private fun dismissLoading() = view?.hideLoading() ?: kotlin.Unit

    companion object {
        private const val PAGE_SIZE = 20
    }

}
