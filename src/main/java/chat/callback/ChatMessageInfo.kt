package chat.callback

interface ChatMessageInfo {
    val friendId: String
    val token: String
    val messageType: Int
    val messageText: String
    val friendNickName: String
    val messageCount: Int
    val isFirstMessage: Boolean get() = false
}
