/*
 * Shows the user's added friends from FriendCache in a list, switching to an empty-state view when
 * there are none. On view creation it loads the cache, fetches the server friend list to reconcile
 * new, changed and vanished friends, and redraws on FriendEvent broadcasts and later resumes.
 * Tapping a friend opens a bottom sheet whose actions lead to block or delete confirmation dialogs
 * or the rename screen. Tapping chat first checks the chat room limit, then hands the friend to
 * the host activity through Listener. Only one confirmation dialog is tracked at a time, and each
 * new one dismisses the previous.
 */
package app.fragments

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import app.adapter.FriendAdapter
import app.chat.cache.ChatRoomCache
import app.chat.cache.FriendCache
import app.databinding.FindFriendBaseBinding
import app.databinding2.DialogFriendListBinding
import app.dialog.DialogBuilder
import app.event.EventBus
import app.event.FriendEvent
import app.net.api.ApiClient
import app.net.api.subscribeApi
import app.prefs.AppPreferences
import app.ui.setOnThrottledClickListener as setDebouncedClickListener
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.lordenor.base.model.Friend
import com.lordenor.base.model.FriendRequest
import com.lordenor.die.R
import com.lordenor.die.activity.FindNewFriendActivity
import com.lordenor.die.activity.ItemActivity
import com.lordenor.die.activity.ModifyNameActivity
import com.trello.rxlifecycle3.android.FragmentEvent
import io.reactivex.android.schedulers.AndroidSchedulers

class FriendListFragment : BaseBindingFragment<FindFriendBaseBinding>(),
    FriendAdapter.FriendListener {
    /**
     * Holds the sheet opened by the latest friend click so onDestroyView can dismiss it if it is
     * still showing.
     */
    private var bottomSheet: BottomSheetDialog? = null
    /**
     * The one tracked confirmation dialog; the block, delete and chat-limit paths each dismiss the
     * previous dialog before assigning here.
     */
    private var dialog: Dialog? = null
    /**
     * Set from the host activity in onActivityCreated; until then it is null, and the safe call in
     * onFriendChatClick drops chat requests.
     */
    private var listener: Listener? = null
    private var adapter: FriendAdapter? = null

    private fun onFriendEvent(event: FriendEvent) {
        handleFriendEvent(event)
    }

    /**
     * The binding calls are null-safe, so a call after the view is gone still updates the adapter
     * but touches no views.
     */
    private fun refreshFriendList() {
        val friends: List<Friend> = FriendCache.getAddedFriends()
        adapter?.setFriends(friends)
        if (friends.size == 0) {
            binding?.list?.visibility = View.GONE
            binding?.noFriendWrapper?.visibility = View.VISIBLE
        } else {
            binding?.list?.visibility = View.VISIBLE
            binding?.noFriendWrapper?.visibility = View.GONE
        }
    }

    /**
     * The previous dialog is dismissed even when friend is null, so a null friend just closes any
     * open dialog.
     */
    private fun showBlockDialog(friend: Friend?) {
        dismissFriendDialog()
        if (friend == null) {
            return
        }
        val activity = activity ?: return
        dialog =
            DialogBuilder(activity).setIcon(R.drawable.icon_block_white_40dp).setTitle(R.string.block).setMessage(
                R.string.block_msg
            ).setPositiveButton(R.string.confirm) { _, _ -> deleteFriend(friend) }
                .setNegativeButton(R.string.cancel, null).show()
    }

    /**
     * Unlike blocking, confirming here only removes the friend from the local cache, with no
     * server call; a friend with a null id is ignored.
     */
    private fun showDeleteDialog(friend: Friend?) {
        dismissFriendDialog()
        if (friend == null) {
            return
        }
        val activity = activity ?: return
        dialog = DialogBuilder(activity).setIcon(R.drawable.icon_close_white).setTitle(R.string.delete)
            .setMessage(R.string.delete_friend_msg).setPositiveButton(
                R.string.confirm
            ) { _, _ -> friend.id?.let { FriendCache.removeFriend(it) } }
            .setNegativeButton(R.string.cancel, null).show()
    }

    private fun openModifyNameScreen(friend: Friend?) {
        if (friend == null) {
            return
        }
        val activity = activity ?: return
        startActivity(ModifyNameActivity.createFriendIntent(activity, friend))
    }

    // Blocking removes the friend on the server, then marks them as blocked locally
    private fun deleteFriend(friend: Friend) {
        // A friend without an id is skipped, and no request is sent.
        val id = friend.id ?: return
        val completable = ApiClient.getApiService().deleteFriend(id).observeOn(AndroidSchedulers.mainThread())
        completable.subscribeApi {
            onFinish {
                FriendCache.setBlocked(friend, true)
            }
        }
    }

    /**
     * Dismisses only when a dialog exists and is showing; the reference is kept afterward.
     */
    private fun dismissFriendDialog() {
        if (dialog == null) {
            return
        }
        if (dialog?.isShowing != true) {
            return
        }
        dialog?.dismiss()
    }

    // Syncs the local friend cache with the friend list from the server
    private fun loadFriendRequests() {
        // Results are delivered on the main thread, so the cache updates and refreshFriendList
        // below can touch views.
        val single = ApiClient.getApiService().friendList.observeOn(AndroidSchedulers.mainThread())
        single.subscribeApi {
            onSuccess { friendRequestList: List<FriendRequest> ->
                val newFriends = ArrayList<Friend>()
                val modifiedFriends = ArrayList<Friend>()
                val friendUserIds = ArrayList<String>()
                // The index also becomes the list position of a new friend that has no chat room,
                // so the first request gets position 0 and the second gets 1.
                var index = 0
                while (true) {
                    if (index >= friendRequestList.size) {
                        break
                    }
                    val friendRequest = friendRequestList[index]
                    val friendUserId = friendRequest.friendUserId.toString()
                    val friend = FriendCache.getFriendById(friendUserId)
                    if (friend == null) {
                        // A new friend with an existing chat room takes its id, name and position
                        // from the room. The sign-out flag and profile URL always come from the
                        // request.
                        val room = ChatRoomCache.getRoomByFriendId(friendUserId)
                        val newFriend = if (room == null) {
                            val friendFromRequest = Friend(
                                friendUserId,
                                null,
                                friendRequest.nickName ?: "",
                                true,
                                index
                            )
                            friendFromRequest.isSignOut = friendRequest.isSignOut
                            friendFromRequest
                        } else Friend(
                            room.friendId,
                            null,
                            room.name ?: "",
                            true,
                            room.position
                        ).apply { isSignOut = friendRequest.isSignOut }
                        newFriend.profileUrl = friendRequest.profileUrl
                        newFriends.add(newFriend)
                    } else if (TextUtils.isEmpty(friend.profileUrl) && !TextUtils.isEmpty(friendRequest.profileUrl) || !TextUtils.isEmpty(
                            friend.profileUrl
                        ) && !TextUtils.isEmpty(friendRequest.profileUrl) && friend.profileUrl != friendRequest.profileUrl
                    ) {
                        friend.profileUrl = friendRequest.profileUrl
                        modifiedFriends.add(friend)
                    }
                    // Every returned id is recorded, whether the friend is new or existing, so the
                    // removal pass below keeps them all.
                    friendUserIds.add(friendUserId)
                    ++index
                }
                // Additions happen before the removal pass. getAddedFriends then includes the
                // newcomers, which are all in friendUserIds and so are kept.
                FriendCache.addFriends(newFriends)
                FriendCache.updateFriends(modifiedFriends)
                // Friends that the server no longer returns are removed from the cache
                val removedFriendIds = ArrayList<String>()
                for (friend in FriendCache.getAddedFriends()) {
                    val id = friend.id
                    if (id == null) {
                        continue
                    }
                    // contains scans the whole list, so this pass grows with friends times
                    // returned ids.
                    if (!friendUserIds.contains(id)) {
                        removedFriendIds.add(id)
                    }
                }
                FriendCache.removeFriends(removedFriendIds)
                refreshFriendList()
            }
        }
    }

    /**
     * Returns true, after showing a dialog, once the cached room count has reached the user's
     * maximum. For example, with a maximum of 5, five rooms block the chat and four allow it. With
     * no stored user, or no activity, it returns false and no dialog is shown.
     */
    private fun checkChatRoomLimit(): Boolean {
        val user = AppPreferences.getUser()
        if (user != null) {
            if (ChatRoomCache.getRooms().size >= user.chatListMaxCount) {
                dismissFriendDialog()
                val activity = activity ?: return false
                val builder = DialogBuilder(activity).setMessage(R.string.exceed_max_chat_room_count_msg)
                val subtitle = String.format(
                    getString(R.string.max_chat_room_count),
                    user.chatListMaxCount
                )
                // The positive button opens ItemActivity to raise the limit; the negative button
                // only closes the dialog.
                dialog = builder.setSubtitle(subtitle).setPositiveButton(
                    R.string.increase
                ) { _, _ -> startActivity(ItemActivity.createIntent(activity)) }
                    .setNegativeButton(R.string.confirm, null).show()
                return true
            }
        }
        return false
    }

    /**
     * Unbinds the sheet's binding once the sheet closes, so it stops tracking its views.
     */
    private fun onSheetDismissed(binding: DialogFriendListBinding) {
        binding.unbind()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_friend_list
    }

    /**
     * Only Remove, Insert and Update trigger a redraw; a null action or any other action is
     * ignored.
     */
    private fun handleFriendEvent(event: FriendEvent) {
        val action = event.action
        if (action != null) {
            when (action) {
                FriendEvent.Action.Remove, FriendEvent.Action.Insert, FriendEvent.Action.Update -> {
                    refreshFriendList()
                    return
                }
                else -> {
                }
            }
        }
    }

    override fun onFriendClick(friend: Friend) {
        val activity = activity ?: return
        bottomSheet = BottomSheetDialog(activity, R.style.AppTheme_TransparentBottomSheetDialog)
        val layoutInflater = LayoutInflater.from(activity)
        // Because friend is a non-null type, only isSignOut decides here. A signed-out friend is
        // offered only delete, and is shown under the withdrawal label instead of a name.
        val isDeleted = friend != null && friend.isSignOut
        val dialogBinding: DialogFriendListBinding =
            DataBindingUtil.inflate<DialogFriendListBinding>(layoutInflater, R.layout.dialog_friend_list, null, false)
        dialogBinding.block.visibility = if (isDeleted) View.GONE else View.VISIBLE
        dialogBinding.delete.visibility = if (isDeleted) View.VISIBLE else View.GONE
        dialogBinding.modifyName.visibility = if (isDeleted) View.GONE else View.VISIBLE
        // Each action opens its follow-up first, then closes the sheet.
        dialogBinding.block.setDebouncedClickListener {
            showBlockDialog(friend)
            bottomSheet?.dismiss()
        }
        dialogBinding.delete.setDebouncedClickListener {
            showDeleteDialog(friend)
            bottomSheet?.dismiss()
        }
        dialogBinding.modifyName.setDebouncedClickListener {
            openModifyNameScreen(friend)
            bottomSheet?.dismiss()
        }
        val name = dialogBinding.name
        val username = if (isDeleted) getString(R.string.withdrawal_user) else friend?.name
        name.text = username
        bottomSheet?.setContentView(dialogBinding.root)
        bottomSheet?.setOnDismissListener { onSheetDismissed(dialogBinding) }
        bottomSheet?.show()
    }

    override fun onFriendChatClick(friend: Friend) {
        // At the limit the dialog has already been shown, so the listener is not called.
        if (checkChatRoomLimit()) {
            return
        }
        listener?.onFriendChatRequested(friend)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The hosting activity must implement Listener, or this cast throws
        // ClassCastException.
        listener = activity as Listener
    }

    /**
     * Closes a still-visible sheet before the view is torn down.
     */
    override fun onDestroyView() {
        if (bottomSheet != null) {
            if (bottomSheet?.isShowing == true) {
                bottomSheet?.dismiss()
            }
        }
        super.onDestroyView()
    }

    /**
     * Identity comparison is enough because enum constants are single instances.
     */
    private fun isResumeEvent(event: FragmentEvent): Boolean {
        return event === FragmentEvent.RESUME
    }

    private fun onResumed(event: FragmentEvent) {
        refreshFriendList()
    }

    private fun ignoreLoadError(throwable: Throwable?) {
    }

    private fun ignoreSubscribeError(throwable: Throwable?) {
    }

    private fun isValidFriendEvent(message: FriendEvent): Boolean {
        return true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The fragment is passed as the FriendListener, so item taps come back to onFriendClick
        // and onFriendChatClick.
        adapter = FriendAdapter(this, activity)
        val layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        binding?.list?.layoutManager = layoutManager
        binding?.list?.adapter = adapter
        // Redraws once the cache has loaded. loadFriendRequests below runs alongside it, and both
        // paths end in refreshFriendList.
        FriendCache.loadAsync { refreshFriendList() }
        // Refresh on every resume after the first one
        addDisposable(
            lifecycle()
                .filter { event -> isResumeEvent(event) }.skip(1)
                .subscribe({ event -> onResumed(event) }, { throwable -> ignoreLoadError(throwable) })
        )
        // The subscription ends when the fragment is destroyed. Errors are swallowed, and after
        // one error the stream stops delivering events.
        addDisposable(
            EventBus.listen(
                FriendEvent::class.java
            )
                .filter { message -> isValidFriendEvent(message) }
                .compose(this.bindUntilEvent(FragmentEvent.DESTROY)).observeOn(AndroidSchedulers.mainThread())
                .subscribe({ event -> onFriendEvent(event) }, { throwable -> ignoreSubscribeError(throwable) })
        )
        binding?.findNewFriend?.setDebouncedClickListener {
            val activity = activity ?: return@setDebouncedClickListener
            // Animates the find button as a shared element into FindNewFriendActivity, using the
            // named transition.
            val options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                activity,
                binding?.findNewFriend!!,
                getString(R.string.transition_find_friend)
            )
            ContextCompat.startActivity(
                activity,
                Intent(activity, FindNewFriendActivity::class.java),
                options.toBundle()
            )
        }
        // Starts the server reconciliation on each view creation, independently of the cache load
        // above.
        loadFriendRequests()
    }

    /**
     * Must be implemented by the hosting activity; it receives friends whose chat passed the
     * room-limit check.
     */
    interface Listener {
        fun onFriendChatRequested(friend: Friend?)
    }
}
