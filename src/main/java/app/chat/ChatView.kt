package app.chat

import com.lordenor.base.model.SimpleMessage
import dialog.MvpView

interface ChatView : MvpView {
    fun onMessageAdded(message: SimpleMessage)

    /**
     * Reports a sent message, and isVideo marks a video send.
     */
    fun onMessageSent(message: SimpleMessage, isVideo: Boolean)

    fun onRefreshNeeded()

    fun onBlockedChanged(isBlocked: Boolean)

    fun setLoading(isLoading: Boolean)

    fun dismissDialog()
}
