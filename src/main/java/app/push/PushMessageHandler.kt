/*
 * Routes each push payload, a plain string map, to a private handler chosen by its pushType, and
 * applies the result to local state: ChatRoomCache and FriendCache entries, messages stored
 * through ChatMessageDao, counters in AppPreferences, and EventBus events for listeners. Text,
 * image, voice and video pushes share handleChatMessage, which stores a message only when a room
 * or friend already exists and otherwise sends a report through the API. Open-chat, find-friend
 * and reconnect pushes bump the all-chat counter first and reuse its new value as the position of
 * any Friend they build. All work runs synchronously on the calling thread, except the report
 * request, whose result is observed on the main thread.
 */
package app.push

import android.text.TextUtils
import app.chat.cache.ChatRoomCache
import app.chat.cache.FriendCache
import app.chat2.ChatMessageDao
import app.event.ChatBusyEvent
import app.event.ChatEndEvent
import app.event.ChatRoomCreatedEvent
import app.event.ChatRoomUpdatedEvent
import app.event.EventBus
import app.event.FriendAddedEvent
import app.event.FriendRequestedEvent
import app.event.TypingEvent
import app.net.api.ApiClient
import app.net.api.subscribeApi
import app.prefs.AppPreferences
import com.lordenor.die.R
import com.lordenor.base.BaseApplication
import com.lordenor.base.model.ChatMessage
import com.lordenor.base.model.ChatMessage.MessageType
import com.lordenor.base.model.ChatRoom
import com.lordenor.base.model.ChatRoom.ChatRoomState
import com.lordenor.base.model.ChatRoom.ChatRoomType
import com.lordenor.base.model.Friend
import com.lordenor.base.model.Gender
import com.lordenor.base.model.PointProperties
import com.lordenor.base.model.PointProperty
import com.lordenor.base.model.ReportMacro
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.Date

object PushMessageHandler {

    /**
     * 푸시 데이터를 메시지 타입별로 로컬에서 처리한다.
     */
    fun onPushReceived(data: Map<String, String>) {
        // A missing pushType stays null, matches no branch below, and the push is dropped.
        val pushType = data[PushKeys.pushType]
        // userId is required for every push type, including friend and friendAccept, whose
        // handlers read it again from data.
        val friendId = data[PushKeys.userId] ?: return

        when {
            pushType == PushKeys.connect -> {
                val verStr = data["opVersionCode"]
                // A missing opVersionCode gives version 0.
                val opVersion = verStr?.toInt() ?: 0
                handleChatMatch(data, opVersion)
            }
            pushType == PushKeys.chat -> {
                // Inside this try, a return leaves onPushReceived entirely, and any exception
                // thrown while storing the message is swallowed for text pushes only.
                try {
                    val content = data[PushKeys.message] ?: return
                    val msg = ChatMessage(MessageType.YouText, content, false)
                    handleChatMessage(friendId, msg, data)
                } catch (e: Exception) {
                    // 처리 중 오류는 무시한다.
                }
            }
            pushType == PushKeys.image -> {
                val imageUrl = data[PushKeys.imageUrl] ?: return
                val msg = ChatMessage(MessageType.YouImage, imageUrl, null, false)
                handleChatMessage(friendId, msg, data)
            }
            pushType == PushKeys.disconnect -> {
                // For disconnect pushes, meToken is the id of the side that ended the chat and
                // goes into ChatEndEvent ahead of friendId.
                val fromUserId = data[PushKeys.meToken] ?: return
                handleChatEnd(ChatEndEvent(fromUserId, friendId))
            }
            pushType == PushKeys.typing -> {
                // A typing push carries no ids into the event, so listeners cannot tell which room
                // it belongs to.
                EventBus.post(TypingEvent())
            }
            pushType == PushKeys.audio -> {
                val audioUrl = data[PushKeys.audioUrl] ?: return
                val msg = ChatMessage(MessageType.YouVoice, audioUrl, null, false)
                handleChatMessage(friendId, msg, data)
            }
            pushType == PushKeys.video -> {
                val videoUrl = data[PushKeys.videoUrl] ?: return
                val msg = ChatMessage(MessageType.YouVideo, videoUrl, null, false)
                // thumbnailUrl is optional, and a missing one leaves the thumbnail null.
                msg.thumbnail = data[PushKeys.thumbnailUrl]
                handleChatMessage(friendId, msg, data)
            }
            pushType == PushKeys.friend -> {
                handleFriendRequest(data)
            }
            pushType == PushKeys.friendAccept -> {
                handleFriendAccept(data)
            }
            pushType == PushKeys.createOpenChatMessage -> {
                handleOpenChat(friendId, data)
            }
            pushType == PushKeys.nicknameSearchMessage -> {
                handleFindFriend(friendId, data)
            }
            pushType == PushKeys.chatReconnect -> {
                handleChatReconnect(friendId, data)
            }
        }
    }

    private fun handleChatMatch(data: Map<String, String>, opVersion: Int) {
        val meToken = data[PushKeys.meToken] ?: return
        val friendId = data[PushKeys.userId] ?: return
        // Without a nickName, the name is the first 8 characters of meToken, so meToken must then
        // be at least 8 characters long.
        val friendName = data[PushKeys.nickName] ?: meToken.substring(0, 8)
        // True only for a value equal to "true" ignoring case: "TRUE" gives true, while "yes" or a
        // missing value gives false.
        val genderSelected = !TextUtils.isEmpty(data[PushKeys.genderSelected])
            && data[PushKeys.genderSelected].equals("true", true)

        val room = ChatRoomCache.getRoomByFriendId(friendId)
        val friend = FriendCache.getFriendById(friendId)

        // Any existing friend, or a room still chatting, counts as busy: the match is refused with
        // ChatBusyEvent before any counter or cache changes.
        if (friend != null || (room != null && room.isChatting)) {
            EventBus.post(ChatBusyEvent())
            return
        }

        // 새 채팅방 생성
        AppPreferences.setChatCount(AppPreferences.getChatCount() + 1)
        // Both counters rise before the room is built, so it takes the new all-chat count: a count
        // of 5 gives the room 6.
        AppPreferences.setAllChatCount(AppPreferences.getAllChatCount() + 1)

        val newRoom = ChatRoom(friendId, meToken, friendName, AppPreferences.getAllChatCount())
        newRoom.gender = parseGender(data[PushKeys.gender])
        ChatRoomCache.saveRoom(newRoom)

        if (genderSelected) {
            // The cost is kept as points still to be spent; HomePresenter.onResume spends them.
            AppPreferences.setNeedConsumePoint(PointProperties.instance
                .getPoint(PointProperty.Status.GenderSelect))
        }

        // The event is posted after the room is saved, so listeners can already find it in
        // ChatRoomCache.
        EventBus.post(ChatRoomCreatedEvent(meToken, opVersion, newRoom, genderSelected))
    }

    private fun handleChatMessage(friendId: String, message: ChatMessage, data: Map<String, String>) {
        // 채팅방도 친구도 없으면 메시지를 저장하지 않고 서버에 신고한다.
        var room = ChatRoomCache.getRoomByFriendId(friendId)

        if (room == null) {
            val friend = FriendCache.getFriendById(friendId)
            if (friend == null) {
                reportMacro(friendId, message)
                return
            }
            // getOrCreateRoomForFriend may return null, and then nothing below is stored.
            room = ChatRoomCache.getOrCreateRoomForFriend(friend)
        }

        room?.updatedAt = Date()
        room?.lastMessage = buildLastMessagePreview(message)
        room?.hasLastMessage = true
        room?.chatRoomState = ChatRoomState.Chat
        // Gender is rewritten from every message, so a push without a gender resets the room to
        // Gender.Anyone.
        room?.gender = parseGender(data[PushKeys.gender])

        if (room != null) {
            ChatRoomCache.updateRoom(room)
            // The room is updated before the message is saved, and this path posts no EventBus
            // event.
            ChatMessageDao.instance.saveMessage(room.id, room.friendId, message, true)
        }
    }

    private fun handleChatReconnect(friendId: String, data: Map<String, String>) {
        var room = ChatRoomCache.getRoomByFriendId(friendId)
        val message = data[PushKeys.message]?: return
        val chatMessage = ChatMessage(MessageType.YouText, message, false)
        // The counter rises before the later returns, so a payload for an unknown friend that has
        // no nickName still increments it.
        AppPreferences.setAllChatCount(AppPreferences.getAllChatCount() + 1)

        if (room == null) {
            val friend = FriendCache.getFriendById(friendId)
            if (friend != null) {
                room = ChatRoomCache.getOrCreateRoomForFriend(friend)
            } else {
                val friendName = data[PushKeys.nickName] ?: return
                // An unknown sender becomes a new Friend built from the payload, positioned at the
                // just-incremented all-chat count.
                val newFriend = Friend(friendId, null, friendName, true, AppPreferences.getAllChatCount())
                newFriend.profileUrl = data[PushKeys.profileUrl]
                room = ChatRoomCache.getOrCreateRoomForFriend(newFriend)
            }
        }

        room?.updatedAt = Date()
        room?.lastMessage = buildLastMessagePreview(chatMessage)
        room?.hasLastMessage = true
        room?.chatRoomState = ChatRoomState.youReconnect
        room?.chatRoomType = ChatRoomType.chat
        room?.gender = parseGender(data[PushKeys.gender])
        room?.isChatting = true

        // Reached when getOrCreateRoomForFriend gave no room: nothing is saved and no event is
        // posted.
        if (room == null) return

        ChatRoomCache.updateRoom(room)
        ChatMessageDao.instance.saveMessage(room.id, room.friendId, chatMessage, true)
        // Among the room-creating handlers, only reconnect posts ChatRoomUpdatedEvent.
        EventBus.post(ChatRoomUpdatedEvent(room))
    }

    private fun handleChatEnd(event: ChatEndEvent) {
        // 차단되지 않은 친구와의 채팅은 종료 처리하지 않는다.
        val friend = FriendCache.getFriendById(event.friendId)
        // The chat is closed for senders who are not friends and for blocked friends only.
        if (friend != null && !friend.isBlocked) {
            return
        }

        val room = ChatRoomCache.getRoomByFriendId(event.friendId)
        if (room != null) {
            room.isChatting = false
            room.updatedAt = Date()
            // The preview is set directly to the localized end text, because
            // buildLastMessagePreview returns null for End messages.
            room.lastMessage = BaseApplication.context.getString(R.string.chatEnded)

            ChatRoomCache.updateRoom(room)

            val chatMsg = ChatMessage(
                MessageType.End,
                BaseApplication.context.getString(R.string.chatEnded),
                null, null, null,
                Date(), false
            )
            ChatMessageDao.instance.saveMessage(room.id, room.friendId, chatMsg, true)
        }

        // Posted even when no room exists, but never for an unblocked friend, which returned
        // early.
        EventBus.post(event)
    }

    private fun handleFriendRequest(data: Map<String, String>) {
        val friendId = data[PushKeys.userId] ?: return
        val room = ChatRoomCache.getRoomByFriendId(friendId)
        // Requests for a room that is missing or no longer chatting are dropped without an event.
        if (room != null && room.isChatting) {
            room.gotFriendRequest = true
            ChatRoomCache.updateRoom(room)
            EventBus.post(FriendRequestedEvent(friendId))
        }
    }

    private fun handleFriendAccept(data: Map<String, String>) {
        val friendId = data[PushKeys.userId] ?: return
        val room = ChatRoomCache.getRoomByFriendId(friendId) ?: return

        // The Friend is copied from the room, not the payload: a null room friendId aborts, a null
        // name becomes "", and the room's position is kept.
        val friend = Friend(room.friendId ?: return, room.friendToken, room.name ?: "", true, room.position)
        FriendCache.addFriend(friend)
        EventBus.post(FriendAddedEvent(friendId))
    }

    private fun handleOpenChat(friendId: String, data: Map<String, String>) {
        val content = data[PushKeys.message] ?: return
        val chatMessage = ChatMessage(MessageType.YouText, content, false)
        // Both message and nickName must be present before the counter is touched.
        val friendName = data[PushKeys.nickName] ?: return
        AppPreferences.setAllChatCount(AppPreferences.getAllChatCount() + 1)

        // A fresh Friend is always built here. Whether an existing room is reused is decided by
        // getOrCreateRoomForFriend, and unlike reconnect no event is posted.
        val friend = Friend(friendId, null, friendName, true, AppPreferences.getAllChatCount())
        friend.profileUrl = data[PushKeys.profileUrl]

        val room = ChatRoomCache.getOrCreateRoomForFriend(friend)
        if (room != null) {
            room.updatedAt = Date()
            room.lastMessage = buildLastMessagePreview(chatMessage)
            room.hasLastMessage = true
            room.chatRoomState = ChatRoomState.youOpenChat
            room.chatRoomType = ChatRoomType.openChat
            room.isChatting = true
            room.gender = parseGender(data[PushKeys.gender])
            ChatRoomCache.updateRoom(room)
            ChatMessageDao.instance.saveMessage(room.id, room.friendId, chatMessage, true)
        }
    }

    private fun handleFindFriend(friendId: String, data: Map<String, String>) {
        val content = data[PushKeys.message] ?: return
        val chatMessage = ChatMessage(MessageType.YouText, content, false)
        val friendName = data[PushKeys.nickName] ?: return
        AppPreferences.setAllChatCount(AppPreferences.getAllChatCount() + 1)

        // Same flow as handleOpenChat, differing only in the state and type written to the room.
        val friend = Friend(friendId, null, friendName, true, AppPreferences.getAllChatCount())
        friend.profileUrl = data[PushKeys.profileUrl]

        val room = ChatRoomCache.getOrCreateRoomForFriend(friend)
        if (room != null) {
            room.updatedAt = Date()
            room.lastMessage = buildLastMessagePreview(chatMessage)
            room.hasLastMessage = true
            room.chatRoomState = ChatRoomState.youFindFriend
            room.chatRoomType = ChatRoomType.findFriend
            room.isChatting = true
            room.gender = parseGender(data[PushKeys.gender])
            ChatRoomCache.updateRoom(room)
            ChatMessageDao.instance.saveMessage(room.id, room.friendId, chatMessage, true)
        }
    }

    private fun parseGender(raw: String?): Gender {
        if (TextUtils.isEmpty(raw)) return Gender.Anyone
        // Matching is exact and case-sensitive: "MALE" gives Male, but "male", null or "" all give
        // Anyone.
        return when (raw) {
            "MALE" -> Gender.Male
            "FEMALE" -> Gender.Female
            else -> Gender.Anyone
        }
    }

    private fun buildLastMessagePreview(message: ChatMessage?): String? {
        // Text shows its content as is, and media show a localized label in parentheses. Every
        // other type, End included, gives null.
        return when (message?.messageType) {
            MessageType.YouText -> message?.content
            MessageType.YouImage -> "(" + BaseApplication.context.getString(R.string.image) + ")"
            MessageType.YouVoice -> "(" + BaseApplication.context.getString(R.string.voice) + ")"
            MessageType.YouVideo -> "(" + BaseApplication.context.getString(R.string.video) + ")"
            else -> null
        }
    }

    /**
     * 로컬에 채팅방이 없는 상대의 메시지를 서버에 매크로로 신고한다.
     */
    private fun reportMacro(friendId: String, message: ChatMessage) {
        // The image flag is true only for YouImage, so a voice or video push is reported with its
        // URL as content and the flag false.
        val task = ApiClient.getApiService()
            .reportMacro(ReportMacro(message.content, message.messageType == MessageType.YouImage, friendId))
            .observeOn(AndroidSchedulers.mainThread())
        // The result never feeds back into local state: onFinish does nothing and both error
        // callbacks simply return true.
        task.subscribeApi {
            onFinish { /* no-op */ }
            onOtherError { true }
            onApiError { true }
        }
    }
}
