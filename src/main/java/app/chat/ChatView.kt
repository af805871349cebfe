package app.chat

import com.lordenor.base.model.SimpleMessage
import dialog.MvpView

interface ChatView : MvpView {
    fun onMessageAdded(message: SimpleMessage)

    /**
     * Reports the outcome of a send: isSuccess is false when it failed.
     */
    fun onMessageSent(message: SimpleMessage, isSuccess: Boolean)

    fun onRefreshNeeded()

    fun onFriendRequestResult(isSent: Boolean)

    fun onDisconnectResult(isDisconnected: Boolean)

    fun dismissDialog()
}
