package chat.callback

import android.net.Uri
import com.lordenor.base.model.ChatMessage

/**
 * Receives user actions from chat items: resending a message, playing voice, copying text, opening
 * images and reconnecting.
 */
interface ChatCallback {
    fun onResendMessage(message: ChatMessage)
    fun onPlayVoice(url: String)
    fun onOpenImageUri(uri: Uri)
    fun onCopyText(message: ChatMessage)
    fun onOpenImageUrl(url: String)
    fun onReconnectClick()
}
