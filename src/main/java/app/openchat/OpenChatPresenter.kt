package app.openchat

import com.lordenor.base.model.OpenChat
import dialog.MvpPresenter
import dialog.MvpView

interface OpenChatPresenter<V : MvpView> : MvpPresenter<V> {
    fun loadLanguages(refresh: Boolean)

    /**
     * firstMessage is sent to the chat's owner; only reportOpenChat's message may be null.
     */
    fun joinOpenChat(openChat: OpenChat, firstMessage: String)

    fun loadOpenChatList(lastChatId: Long?)

    fun reportOpenChat(openChat: OpenChat, reasonId: Int, message: String?)
}
