package app.event

import com.lordenor.base.model.ChatMessage
import com.lordenor.base.model.ChatRoom

class ChatRoomEvent(val action: Action, val chatRoomId: Long) {
    enum class Action { Insert, Update, Remove }
}

class FriendEvent(val action: Action) {
    enum class Action { Insert, Update, Remove }
}

class ChatMessageEvent(val roomId: Long, val friendId: String?, val chatMessage: ChatMessage?, val action: Action) {
    enum class Action { Insert }
}

class ChatRoomCreatedEvent(val meToken: String?, val opVersion: Int, val chatRoom: ChatRoom?, val genderSelected: Boolean)

class ChatRoomUpdatedEvent(val room: ChatRoom)

class ChatEndEvent(val fromUserId: String?, val friendId: String)

class FriendRequestedEvent(val partnerId: String?)

class FriendAddedEvent(val partnerId: String?)

class TokenChangedEvent(val token: String?)

class NetworkChangeEvent(val isNetworkOn: Boolean)

class TypingEvent

class ChatBusyEvent

class MatchLeaveEvent

class UserChangedEvent

class PointPropertiesChangedEvent

/**
 * A step of the fake partner shown to a blocked user: MatchPresenterImpl posts Connect, the alarm
 * receiver posts Chat, Type and Disconnect, and RCApplication hands each to PushNotifier.
 */
class BotEvent(
    val type: EventType,
    val userId: String? = null,
    val token: String? = null,
    val nickName: String? = null,
    val message: String? = null
) {
    var isFirst = false

    enum class EventType { Connect, Chat, Type, Disconnect }
}
