package app.openchat

import com.lordenor.base.model.OpenChat
import dialog.MvpPresenter
import dialog.MvpView

interface OpenChatPresenter<V : MvpView> : MvpPresenter<V> {
    fun loadOpenChats(firstPage: Boolean)

    /**
     * pw is the first message; it may be null only in selectOpenChatItem.
     */
    fun joinOpenChat(openChat: OpenChat, pw: String)

    fun deleteOpenChats(openChatId: Long?)

    fun selectOpenChatItem(openChat: OpenChat, position: Int, pw: String?)
}
