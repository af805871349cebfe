package app.openchat

import com.lordenor.base.model.OpenChat
import dialog.MvpView

interface OpenChatView : MvpView {
    fun showOpenChatList(openChats: List<OpenChat>, hasMore: Boolean)

    fun showEmptyState()

    fun showLoading()

    /**
     * languages and myLanguages are lists of language codes, and defaultLanguage is a single code.
     */
    fun showTopicSelection(languages: List<String>, myLanguages: List<String>, defaultLanguage: String, purchased: Boolean)

    fun appendOpenChatList(openChats: List<OpenChat>, hasMore: Boolean)

    fun hideLoading()

    fun onPointConsumed()

    fun showCurrentLanguage()
}
