/*
 * Presenter contract: sends a message to a user and runs keyword searches from a timestamp.
 */
package app.findfriend

import com.lordenor.base.model.User
import dialog.MvpPresenter
import dialog.MvpView

interface FriendSearchPresenter<V : MvpView> : MvpPresenter<V> {

    fun sendMessage(receiver: User, content: String)

    fun search(keyword: String, time: Long, needCheckSame: Boolean)
}
