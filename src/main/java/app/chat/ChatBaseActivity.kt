package app.chat

import android.content.DialogInterface
import android.net.Uri
import android.text.TextUtils
import android.widget.TextView
import app.chat.cache.FriendCache
import app.helpers.ToastUtils
import app.helpers.UriUtils
import com.lordenor.base.model.ChatRoom
import com.lordenor.base.model.Friend
import com.unity3d.scar.adapter.common.j_2
import compression.a_2
import java.io.File
import com.lordenor.die.R.string as StringRes

class ChatBaseActivity {
    private class AddFriendListener(
        val room: ChatRoom?,
        val activity: ChatBaseActivity
    ) : Function2<DialogInterface, Int, Unit> {
        override fun invoke(dialog: DialogInterface, which: Int) {
            onAddFriendClick(dialog, which)
        }

        fun onAddFriendClick(dialog: DialogInterface, which: Int) {
            // Without a friend id from the room, the click does nothing.
            val id = if (room == null) null else room.friendId
            if (id == null) return
            var friend: Friend? = FriendCache.getFriendById(room?.friendId)
            // A cached friend is passed on unchanged. Only a newly built entry gets blocked set.
            if (friend == null) {
                // Unknown contact: build a blocked entry from the room's data
                friend = Friend(
                    id,
                    room?.friendToken,
                    room?.name ?: "",
                    false,
                    room?.position ?: 0
                )
                friend.blocked = true
            }
            if (activity.presenter != null) {
                activity.presenter?.setFriendState(friend, true)
            }
        }
    }

    private class RemoveFriendListener(
        private val room: ChatRoom?
    ) : Function2<DialogInterface, Int, Unit> {
        override fun invoke(dialog: DialogInterface, which: Int) {
            onRemoveFriendClick(dialog, which)
        }

        fun onRemoveFriendClick(dialog: DialogInterface, which: Int) {
            FriendCache.deleteFriend4(room?.friendId)
        }
    }

    private class SendTextListener(
        private val textView: TextView,
        private val activity: ChatBaseActivity
    ) : Function2<DialogInterface, Int, Unit> {
        override fun invoke(dialogInterface: DialogInterface, i: Int) {
            onTextConfirmed(dialogInterface, i)
        }

        fun onTextConfirmed(dialogInterface: DialogInterface, i: Int) {
            val text = textView.getText().toString()
            // Trim whitespace and control characters from both ends
            var isBlank: Boolean
            var start = 0
            var end = text.length - 1
            var startFound = false
            // Skips characters at or below space from the front first, then from the back. For
            // example, "  hi\n" leaves start=2 and end=3.
            while (start <= end) {
                isBlank = if (!startFound) text[start] <= ' ' else text[end] <= ' '
                if (startFound) {
                    if (!isBlank) {
                        break
                    }
                    end--
                } else if (isBlank) {
                    start++
                } else {
                    startFound = true
                }
            }
            // If every character is blank, start ends one past end, so this yields an empty string
            // rather than throwing. Empty input gives (0, 0) too.
            val trimmed: String = text.subSequence(start, end + 1).toString()
            // Blank input only shows a toast, and nothing is sent to the partner.
            if (TextUtils.isEmpty(trimmed)) {
                ToastUtils.show(StringRes.messageEmpty)
                return
            }
            if (activity.presenter != null) {
                activity.presenter?.reconnectPartner2(activity.partnerId, trimmed)
            }
        }
    }

    private class CheckFriendListener(
        private val room: ChatRoom?,
        private val activity: ChatBaseActivity
    ) : Function2<DialogInterface, Int, Unit> {
        override fun invoke(dialog: DialogInterface, which: Int) {
            onCheckFriendClick(dialog, which)
        }

        fun onCheckFriendClick(dialog: DialogInterface, which: Int) {
            // An id already in the cache means no second request is sent.
            if (FriendCache.getFriendById(room?.friendId) != null) {
                ToastUtils.show(StringRes.alreadyFriends)
                return
            }
            if (activity.presenter != null) {
                activity.presenter?.requestFriend2(room?.friendId)
            }
        }
    }

    private class VideoUploadCallback(
        private val activity: ChatBaseActivity,
        private val type: Int,
        private val file: File?,
        private val thumbnail: File
    ) : a_2 {
        override fun onStart() {}
        override fun onSuccess() {
            // All three upload outcomes hand their work to j_2.a rather than running it directly
            // in this callback.
            j_2.a {
                sendVideoOnSuccess(
                    activity,
                    type,
                    file,
                    thumbnail
                )
            }
        }

        /**
         * Failure and cancel end alike: the dialog is dismissed and no video is sent.
         */
        override fun c(failureMessage: String) {
            j_2.a { dismissOnFailure(activity) }
        }

        override fun b() {
            j_2.a { dismissOnCancel(activity) }
        }

        override fun a(progress: Float) {}

        companion object {
            private fun dismissOnCancel(activity: ChatBaseActivity) {
                activity.dismissDialog()
            }

            private fun dismissOnFailure(activity: ChatBaseActivity) {
                activity.dismissDialog()
            }

            private fun sendVideoOnSuccess(
                activity: ChatBaseActivity,
                type: Int,
                file: File?,
                thumbnail: File
            ) {
                // Partner id and token are read when the upload succeeds, so they reflect the
                // activity's state at that moment, not when the upload began.
                activity.presenter?.sendVideo3(
                    activity,
                    type,
                    activity.partnerId,
                    activity.partnerToken,
                    file,
                    thumbnail
                )
            }
        }
    }

    // Coroutine body that resolves the picked video's path while sending a video
    private class VideoPathJob(
        private val activity: ChatBaseActivity,
        private val uri: Uri
    ) {
        suspend fun invoke(): String? {
            return UriUtils.getPath(activity, uri)
        }
    }
}
