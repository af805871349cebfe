package chat.callback

import android.net.Uri
import com.lordenor.base.model.ChatMessage

interface ChatCallback {
    fun onMessageReceived(message: ChatMessage)
    fun onTypingChanged(token: String)
    fun onImageReceived(uri: Uri)
    fun onMessageSent(message: ChatMessage)
    fun onChatEnded(token: String)
    fun onClosed()
}
