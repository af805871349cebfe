/*
 * Turns chat screen actions into server calls and reports each outcome back to the attached view.
 * Each public method builds one request, moves its result onto the Android main thread and handles
 * it inside a subscribeApi block with success and error callbacks. Outgoing messages are wrapped
 * in a SimpleMessage so the view can mark that item as sent or failed. The friend list in
 * FriendCache, the saved first message and the cached user in AppPreferences are state shared with
 * the rest of the app. Spending points after a reconnect is chained into a user refresh, so the
 * stored user reflects the new balance.
 */
package app.chat

import android.content.Context
import app.net.api.ApiClient
import app.net.api.MatchAPIServiceImpl
import app.net.api.subscribeApi
import app.chat.cache.FriendCache
import com.lordenor.base.model.Chat
import com.lordenor.base.model.Disconnect
import com.lordenor.base.model.Friend
import com.lordenor.base.model.PointProperties
import com.lordenor.base.model.PointProperty
import com.lordenor.base.model.Report
import com.lordenor.base.model.SaveFirstMessage
import com.lordenor.base.model.SaveMessage
import com.lordenor.base.model.SimpleMessage
import com.lordenor.base.model.Typing
import dialog.BasePresenter
import app.helpers.SecurityHelper
import app.util.ToastUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.MultipartBody
import app.prefs.AppPreferences
import com.lordenor.die.R
import app.ui2.DialogActivity
import java.io.File

/**
 * Holds no fields of its own; every callback reaches the screen through the nullable view, so
 * results that arrive while no view is attached are dropped.
 */
class ChatPresenter<V : ChatView> : BasePresenter<V>() {

    /**
     * A true state on a friend who is not yet cached adds them, while a true state on a friend who
     * is already cached deletes them on the server and marks them blocked. A false state removes
     * them from the cache.
     */
    fun setFriendState(friend: Friend, isNewState: Boolean) {
        if (isNewState) {
            if (FriendCache.getFriendById(friend.id) == null) {
                FriendCache.addFriend(friend)
            } else {
                deleteFriend(friend)
                // Marks the friend blocked at once, without waiting for the delete request, which
                // sets the same flag again when it finishes.
                FriendCache.setBlocked(friend, true)
            }
        } else {
            // If the friend has no id, the method returns here and the view is not told to
            // refresh.
            FriendCache.removeFriend(friend.id ?: return)
        }
        view?.onRefreshNeeded()
    }

    /**
     * A null text returns before preferences are read or written.
     */
    fun countFirstMessage(text: String?) {
        text ?: return
        val savedMessage = AppPreferences.getSaveFirstMessage()
        // For example, if "hi" is saved with count 2 and "hi" is sent again, the count becomes 3
        // and the report goes out. Any different text starts over at count 1.
        val saveFirstMessage = if (savedMessage == null) {
            SaveFirstMessage(message = text, count = 1)
        } else {
            if (text == savedMessage.message) {
                // Increments the count on the object read from preferences, which is then written
                // back below.
                savedMessage.apply {
                    count = count.plus(1)
                }
            } else {
                SaveFirstMessage(message = text, count = 1)
            }
        }
        AppPreferences.setSaveFirstMessage(saveFirstMessage)
        // the same first message sent three times in a row gets reported
        if (saveFirstMessage.count == 3) {
            // Reports only when the count reaches exactly 3. The saved entry is cleared in
            // onFinish, so the next first message starts a new count.
            ApiClient.getApiService()
                .reportFirstMessage(text)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeApi {
                    onFinish {
                        AppPreferences.setSaveFirstMessage(null)
                    }
                    onApiError { true }
                    onOtherError { true }
                }
        }
    }

    /**
     * Text messages always use position 0. Both error paths give the view the same failure result
     * as a failed upload.
     */
    fun sendChat(chat: Chat) {
        val simpleMessage = SimpleMessage(
            chatMessageType = SimpleMessage.ChatMessageType.Text,
            position = 0,
            text = chat.chatMessage
        )
        ApiClient.getApiService()
            .sendChat(chat)
            .observeOn(AndroidSchedulers.mainThread())
        .subscribeApi {
            onFinish {
                view?.onMessageSent(simpleMessage, true)
            }
            onApiError {
                view?.onMessageSent(simpleMessage, false)
                true
            }
            onOtherError {
                view?.onMessageSent(simpleMessage, false)
                true
            }
        }
    }

    /**
     * The id becomes the message position so the view can match the result to the right image
     * item. A null opponent id or token is sent as an empty string.
     */
    fun sendImage(
            id: Int,
            opponentId: String?,
            opponentToken: String?,
            image: MultipartBody.Part
    ) {
        val simpleMessage = SimpleMessage(
                chatMessageType = SimpleMessage.ChatMessageType.Image,
                position = id,
                text = null
        )
        ApiClient.getApiService()
                .sendImage(
                        opponentId.orEmpty(),
                        opponentToken.orEmpty(),
                        SecurityHelper.buildEncryptedSignature() ?: "",
                        image
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeApi {
                    onFinish {
                        view?.onMessageSent(simpleMessage, true)
                    }
                    onApiError {
                        view?.onMessageSent(simpleMessage, false)
                        true
                    }
                    onOtherError {
                        view?.onMessageSent(simpleMessage, false)
                        true
                    }
                }
    }

    /**
     * Follows the same flow as sendImage, but the result is tagged as an Audio message.
     */
    fun sendVoice(
            id: Int,
            opponentId: String?,
            opponentToken: String?,
            voice: MultipartBody.Part
    ) {
        val simpleMessage = SimpleMessage(
                chatMessageType = SimpleMessage.ChatMessageType.Audio,
                position = id,
                text = null
        )
        ApiClient.getApiService()
                .sendVoice(
                        opponentId.orEmpty(),
                        opponentToken.orEmpty(),
                        SecurityHelper.buildEncryptedSignature() ?: "",
                        voice
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeApi {
                    onFinish {
                        view?.onMessageSent(simpleMessage, true)
                    }
                    onApiError {
                        view?.onMessageSent(simpleMessage, false)
                        true
                    }
                    onOtherError {
                        view?.onMessageSent(simpleMessage, false)
                        true
                    }
                }
    }

    /**
     * Unlike the image and voice uploads, this method builds the multipart parts itself from
     * files.
     */
    fun sendVideo(
        context: Context,
        id: Int,
        opponentId: String?,
        opponentToken: String?,
        videoFile: File,
        thumbnail: File
    ) {
        val simpleMessage = SimpleMessage(
            chatMessageType = SimpleMessage.ChatMessageType.Video,
            position = id,
            text = null
        )
        // 20 MB upload limit
        if (videoFile.length() > 20971520L) {
            ToastUtil.showResource(R.string.video_too_large)
            view?.onMessageSent(simpleMessage, false)
            view?.dismissDialog()
            return
        }

        // Creates the parts under the field names "video" and "thumbnail".
        val videoPart = ApiClient.createFilePart("video", videoFile)
        val thumbnailPart = ApiClient.createFilePart("thumbnail", thumbnail)

        val single = ApiClient.getApiService().sendVideo(
            opponentId.orEmpty(),
            opponentToken.orEmpty(),
            SecurityHelper.buildEncryptedSignature() ?: "",
            videoPart,
            thumbnailPart
        )
        // doAfterTerminate closes the dialog once the request succeeds or fails, so no callback
        // below needs to close it.
        single.observeOn(AndroidSchedulers.mainThread()).doAfterTerminate { view?.dismissDialog() }.subscribeApi {
            onFinish {
                view?.onMessageSent(simpleMessage, true)
                // The video file is deleted only after a successful send. On failure it stays on
                // disk.
                videoFile.delete()
            }

            onApiError {
                view?.onMessageSent(simpleMessage, false)
                true
            }

            onOtherError {
                view?.onMessageSent(simpleMessage, false)
                true
            }
        }
    }

    /**
     * Sends the request and discards the result; success and both error paths do nothing.
     */
    fun sendTyping(typing: Typing) {
        ApiClient.getApiService()
            .typing(typing)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeApi {
                onFinish { }
                onApiError { true }
                onOtherError { true }
            }
    }

    /**
     * Uses MatchAPIServiceImpl rather than ApiClient and registers only a finish handler, so the
     * view is never told the outcome.
     */
    fun saveMessage(saveMessage: SaveMessage) {
        MatchAPIServiceImpl.apiService
            .saveMessage(saveMessage)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeApi { onFinish { } }
    }

    /**
     * Tells the view true only on success; an API error or any other error both give false.
     */
    fun requestFriend(friendId: String) {
        ApiClient.getApiService()
            .requestFriend(friendId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeApi {
                onFinish {
                    view?.onFriendRequestResult(true)
                }

                onApiError {
                    view?.onFriendRequestResult(false)
                    true
                }

                onOtherError {
                    view?.onFriendRequestResult(false)
                    true
                }
            }
    }

    /**
     * Called only from setFriendState; returns at once if the friend has no id.
     */
    private fun deleteFriend(friend: Friend) {
        val friendId = friend.id ?: return
        ApiClient.getApiService()
                .deleteFriend(friendId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeApi {
                    onFinish {
                        FriendCache.setBlocked(friend, true)
                    }
                }
    }

    /**
     * A null id returns without a request. The result is not passed to the view.
     */
    fun acceptFriend(friendId: String?) {
        friendId ?: return
        ApiClient.getApiService()
                .acceptFriend(friendId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeApi { onFinish { } }
    }

    /**
     * Every outcome shows the same "report sent" toast, so the user sees no difference between
     * success and failure.
     */
    fun reportPartner(activity: DialogActivity, report: Report) {
        ApiClient.getApiService().reportPartner(report)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeApi {
                    onFinish {
                        ToastUtil.showResource(R.string.report_sent)
                    }

                    onApiError {
                        ToastUtil.showResource(R.string.report_sent)
                        true
                    }

                    onOtherError {
                        ToastUtil.showResource(R.string.report_sent)
                        true
                    }
                }
    }

    /**
     * Nothing happens without a partner id.
     */
    fun reconnectPartner(partnerId: String?, message: String) {
        partnerId ?: return
        ApiClient.getApiService()
                .reconnectPartner(partnerId, message)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeApi {
                    onFinish {
                        // On success the sent text is added to the chat locally as a Text message
                        // at position 0.
                        val chatMessage = SimpleMessage(
                                chatMessageType = SimpleMessage.ChatMessageType.Text,
                                position = 0,
                                text = message
                        )
                        view?.onMessageAdded(chatMessage)
                        ToastUtil.showResource(R.string.reconnect_success)
                        // The number of points is looked up for the ChatReconnect status and spent
                        // only after the reconnect has succeeded.
                        spendPoint(PointProperties.instance.getPoint(PointProperty.Status.ChatReconnect))
                    }

                    onApiError {
                        ToastUtil.showResource(R.string.reconnect_failed)
                        true
                    }
                }
    }

    fun disconnect(disconnect: Disconnect) {
        // Goes through MatchAPIServiceImpl, like saveMessage.
        MatchAPIServiceImpl.apiService
            .disconnect(disconnect)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeApi {
                // The view ends the chat on success and reports the room as gone on either failure.
                onFinish {
                    view?.onDisconnectResult(true)
                }

                onApiError {
                    view?.onDisconnectResult(false)
                    true
                }

                onOtherError {
                    view?.onDisconnectResult(false)
                    true
                }
            }
    }
    
    /**
     * Errors have no handler here, so a failed deduction does not refresh the stored user.
     */
    private fun spendPoint(point: Int) {
        ApiClient.getApiService()
                .consumePoint(point)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeApi {
                    onFinish {
                        refreshUser()
                    }
                }
    }

    /**
     * Stores the fetched user in AppPreferences so later reads see the current server state, such
     * as the point balance after spendPoint.
     */
    fun refreshUser() {
        ApiClient.getApiService()
                .user
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeApi {
                    onSuccess { user ->
                        AppPreferences.setUser(user)
                    }
                }
    }
}
