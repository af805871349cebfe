package app.chat

import android.content.Context
import api.APIServiceImpl
import api.MatchAPIServiceImpl
import api.subscribeApi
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
import helpers.FogUtils
import app.helpers.ToastUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.MultipartBody
import app.prefs.AppPreferences
import com.lordenor.die.R.string as StringRes
import ui.BaseActivity
import java.io.File

class ChatPresenter<V : ChatView> : BasePresenter<V>() {

    /**
     * A new state for a friend who is already cached is treated as removal and blocking, not as a
     * second add. The view is refreshed in every branch.
     */
    fun setFriendState(friend: Friend, isNewState: Boolean) {
        if (isNewState) {
            if (FriendCache.getFriendById(friend.id) == null) {
                FriendCache.addFriend(friend)
            } else {
                deleteFriend(friend)
                // The friend is marked blocked locally at once; deleteFriend sets it again when
                // the server call finishes.
                FriendCache.setBlocked(friend, true)
            }
        } else {
            FriendCache.deleteFriend(friend.id)
        }
        view?.onRefreshNeeded()
    }

    /**
     * A null text returns before the stored record is read, so it neither counts nor resets the
     * streak.
     */
    fun countFirstMessage(text: String?) {
        text ?: return
        val savedMessage = AppPreferences.getSaveFirstMessage()
        val saveFirstMessage = if (savedMessage == null) {
            SaveFirstMessage(message = text, count = 1)
        } else {
            // Only an identical text extends the streak. Any other text starts a fresh record at
            // 1; for example "hi", "hi", "yo" ends with count 1 for "yo".
            if (text == savedMessage.message) {
                // The stored object is changed in place and then written back below.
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
            // The stored record is cleared only when the report finishes. On an error it stays,
            // and further repeats raise the count past 3.
            APIServiceImpl.getInstance()
                .reportFirstMessage(text)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeApi {
                    onFinish {
                        AppPreferences.setSaveFirstMessage(null)
                    }
                    // Report failures are swallowed, and the user sees nothing.
                    setApiErrorHandler { true }
                    setThrowableHandler { true }
                }
        }
    }

    fun sendChat(chat: Chat) {
        // Text messages use id 0, and the same object is reported whether the send succeeds or
        // fails.
        val simpleMessage = SimpleMessage(
            type = SimpleMessage.ChatMessageType.Text,
            id = 0,
            chatMessage = chat.chatMessage
        )
        APIServiceImpl.getInstance()
            .sendChat(chat)
            .observeOn(AndroidSchedulers.mainThread())
        .subscribeApi {
            onFinish {
                view?.onMessageSent(simpleMessage, true)
            }
            // Both failure paths mark the same message unsent, so each send produces one outcome
            // for the view.
            setApiErrorHandler {
                view?.onMessageSent(simpleMessage, false)
                true
            }
            setThrowableHandler {
                view?.onMessageSent(simpleMessage, false)
                true
            }
        }
    }

    fun sendImage(
            id: Int,
            opponentId: String?,
            oppenentToken: String?,
            image: MultipartBody.Part
    ) {
        val simpleMessage = SimpleMessage(
                type = SimpleMessage.ChatMessageType.Image,
                id = id,
                chatMessage = null
        )
        APIServiceImpl.getInstance()
                .sendImage(
                        opponentId,
                        oppenentToken,
                        FogUtils.stamp,
                        image
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeApi {
                    onFinish {
                        view?.onMessageSent(simpleMessage, true)
                    }
                    setApiErrorHandler {
                        view?.onMessageSent(simpleMessage, false)
                        true
                    }
                    setThrowableHandler {
                        view?.onMessageSent(simpleMessage, false)
                        true
                    }
                }
    }

    fun sendVoice(
            id: Int,
            opponentId: String?,
            oppenentToken: String?,
            voice: MultipartBody.Part
    ) {
        val simpleMessage = SimpleMessage(
                type = SimpleMessage.ChatMessageType.Audio,
                id = id,
                chatMessage = null
        )
        APIServiceImpl.getInstance()
                .sendVoice(
                        opponentId,
                        oppenentToken,
                        FogUtils.stamp,
                        voice
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeApi {
                    onFinish {
                        view?.onMessageSent(simpleMessage, true)
                    }
                    setApiErrorHandler {
                        view?.onMessageSent(simpleMessage, false)
                        true
                    }
                    setThrowableHandler {
                        view?.onMessageSent(simpleMessage, false)
                        true
                    }
                }
    }

    fun sendVideo(
        context: Context,
        id: Int,
        opponentId: String?,
        oppenentToken: String?,
        videoFile: File,
        thumbnail: File
    ) {
        // This is built before the size check so that an oversize file can still be reported to
        // the view as unsent.
        val simpleMessage = SimpleMessage(
            type = SimpleMessage.ChatMessageType.Video,
            id = id,
            chatMessage = null
        )
        // 20 MB upload limit
        if (videoFile.length() > 20971520L) {
            // 20971520 is 20 × 1024 × 1024 bytes. A file of exactly that size is still sent; the
            // check happens before any multipart part is built.
            ToastUtils.show(StringRes.video_too_large)
            view?.onMessageSent(simpleMessage, false)
            return
        }

        val apiClient = APIServiceImpl
        val videoPart = apiClient.createFilePart("video", videoFile)
        val thumbnailPart = apiClient.createFilePart("thumbnail", thumbnail)

        val single = apiClient.getInstance().sendVideo(
            opponentId,
            oppenentToken,
            FogUtils.stamp,
            videoPart,
            thumbnailPart
        )
        // The dialog is dismissed on every termination, whether the upload succeeds or fails.
        single.subscribeApi(
            onTerminate = { view?.dismissDialog() }
        ) {
            onFinish {
                view?.onMessageSent(simpleMessage, true)
                // The local video file is removed only after a successful send; the thumbnail file
                // is left in place.
                videoFile.delete()
            }

            setApiErrorHandler {
                view?.onMessageSent(simpleMessage, false)
                true
            }

            setThrowableHandler {
                view?.onMessageSent(simpleMessage, false)
                true
            }
        }
    }

    /**
     * Typing notices are fire-and-forget, and every error is swallowed.
     */
    fun sendTyping(typing: Typing) {
        APIServiceImpl.getInstance()
            .typing(typing)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeApi {
                onFinish { }
                setApiErrorHandler { true }
                setThrowableHandler { true }
            }
    }

    fun saveMessage(saveMessage: SaveMessage) {
        MatchAPIServiceImpl.getInstance()
            .saveMessage(saveMessage)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeApi { onFinish { } }
    }

    /**
     * The view receives true only on success and false on either failure path.
     */
    fun requestFriend(friendId: String) {
        APIServiceImpl.getInstance()
            .requestFriend(friendId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeApi {
                onFinish {
                    view?.onBlockedChanged(true)
                }

                setApiErrorHandler {
                    view?.onBlockedChanged(false)
                    true
                }

                setThrowableHandler {
                    view?.onBlockedChanged(false)
                    true
                }
            }
    }

    /**
     * A friend without an id is skipped without any server call.
     */
    private fun deleteFriend(friend: Friend) {
        val friendId = friend.id ?: return
        APIServiceImpl.getInstance()
                .deleteFriend(friendId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeApi {
                    onFinish {
                        FriendCache.setBlocked(friend, true)
                    }
                }
    }

    fun acceptFriend(friendId: String?) {
        friendId ?: return
        APIServiceImpl.getInstance()
                .acceptFriend(friendId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeApi { onFinish { } }
    }

    /**
     * The same "report sent" toast appears on success and on failure, so the user cannot tell the
     * outcomes apart.
     */
    fun reportPartner(activity: BaseActivity, report: Report) {
        APIServiceImpl.getInstance().reportPartner(report)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeApi {
                    onFinish {
                        ToastUtils.show(StringRes.report_sent)
                    }

                    setApiErrorHandler {
                        ToastUtils.show(StringRes.report_sent)
                        true
                    }

                    setThrowableHandler {
                        ToastUtils.show(StringRes.report_sent)
                        true
                    }
                }
    }

    /**
     * Nothing happens for a null partner id.
     */
    fun reconnectPartner(partnerId: String?, message: String) {
        partnerId ?: return
        APIServiceImpl.getInstance()
                .reconnectPartner(partnerId, message)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeApi {
                    onFinish {
                        // The reconnect message is added locally only after the server accepts it.
                        // Points for ChatReconnect are then spent.
                        val chatMessage = SimpleMessage(
                                type = SimpleMessage.ChatMessageType.Text,
                                id = 0,
                                chatMessage = message
                        )
                        view?.onMessageAdded(chatMessage)
                        ToastUtils.show(StringRes.reconnect_success)
                        spendPoint(PointProperties.instance.getPoint(PointProperty.Status.ChatReconnect))
                    }

                    setApiErrorHandler {
                        ToastUtils.show(StringRes.reconnect_failed)
                        true
                    }
                }
    }

    fun disconnect(disconnect: Disconnect) {
        MatchAPIServiceImpl.getInstance()
            .disconnect(disconnect)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeApi {
                // After a successful disconnect the loading state stays on; only failures turn it
                // off.
                onFinish {
                    view?.setLoading(true)
                }

                setApiErrorHandler {
                    view?.setLoading(false)
                    true
                }

                setThrowableHandler {
                    view?.setLoading(false)
                    true
                }
            }
    }
    
    /**
     * The user is reloaded after points are consumed, so the stored user matches the server.
     */
    private fun spendPoint(point: Int) {
        APIServiceImpl.getInstance()
                .consumePoint(point)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeApi {
                    onFinish {
                        refreshUser()
                    }
                }
    }

    fun refreshUser() {
        APIServiceImpl.getInstance()
                .user
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeApi {
                    // Only a successful fetch overwrites the stored user; failures keep the old
                    // copy.
                    onSuccess { user ->
                        AppPreferences.setUser(user)
                    }
                }
    }
}
