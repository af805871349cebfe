package app.openchat

import com.lordenor.base.model.OpenChat
import dialog.MvpView

interface OpenChatView : MvpView {
    fun showOpenChatList(openChats: List<OpenChat>, hasMore: Boolean)

    fun showEmptyState()

    fun showLoading()

    /**
     * candidateTopics is a single String, while selectedTopic and userTopic are lists.
     */
    fun showTopicSelection(selectedTopic: List<String>, userTopic: List<String>, candidateTopics: String, success: Boolean)

    fun appendOpenChatList(openChats: List<OpenChat>, hasMore: Boolean)

    fun hideLoading()

    fun onPointConsumed()

    fun showCurrentLanguage()
}
