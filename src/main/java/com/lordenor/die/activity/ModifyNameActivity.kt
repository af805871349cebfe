/*
 * Shows a dialog that renames a friend, a chat room or the user's own nickname, with the mode
 * taken from an intent extra set by one of the three factories. Friend and chat room renames are
 * written to FriendCache and ChatRoomCache, and the screen finishes with RESULT_OK. A nickname
 * goes to the API, and SaveCallback stores the returned user and finishes. A counter shows the
 * current length out of 50.
 */
package com.lordenor.die.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.databinding.DataBindingUtil
import app.net.api.ApiClient
import app.net.api.subscribeApi
import app.chat.cache.ChatRoomCache
import app.chat.cache.FriendCache
import com.lordenor.base.model.ChatRoom
import com.lordenor.base.model.Friend
import com.lordenor.die.R
import app.databinding.EditNameBinding
import app.prefs.AppPreferences
import app.rx.scheduler.MainThreadScheduler
import app.ui2.DialogActivity
import app.util.ToastUtil
import app.ui.setOnTextChangeListener
import app.ui.setOnThrottledClickListener as setDebouncedClick

class ModifyNameActivity : DialogActivity() {
    enum class ModificationMode {
        Friend, ChatRoom, Me
    }

    private var mode: ModificationMode? = null
    private var binding: EditNameBinding? = null
    private var friend: Friend? = null
    private var chatRoom: ChatRoom? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.inflate(layoutInflater, R.layout.activity_modify_name, null, false)
        setContentView(binding?.root)
        friend = intent.getParcelableExtra(friendKey)
        chatRoom = intent.getParcelableExtra(chatRoomKey)
        // Every factory below sets the mode extra, and this non-null cast throws if it is missing.
        mode = intent.getSerializableExtra(modeKey) as ModificationMode
        // Friend and ChatRoom modes need at least one of the two objects, while Me needs neither;
        // either extra may be null because the factories fill it from a cache lookup.
        if (mode != ModificationMode.Me && friend == null && chatRoom == null) {
            finish()
            return
        }
        setupToolbar()
        bindInitialName()

        if (binding?.confirmButton != null) {
            binding?.confirmButton!!.setDebouncedClick {
                // The input is trimmed first, so "   " becomes "" and gets the enter-name toast
                // instead of being saved.
                val name = binding?.editName?.getText().toString().trim()
                if (name.isEmpty()) {
                    ToastUtil.showResource(R.string.enter_name)
                    return@setDebouncedClick
                }
                saveName(name)
            }
        }

        if (binding?.editName != null) {
            binding?.editName!!.setOnTextChangeListener {
                // The counter counts untrimmed characters; for example, seven typed characters
                // show "7/50".
                binding?.limitText?.setText("" + binding?.editName?.getText()?.length + "/50")
            }
        }
    }

    private fun setupToolbar() {
        binding?.toolbar?.setNavigationOnClickListener { v: View -> onToolbarNavigate(this, v) }
    }

    private fun bindInitialName() {
        when (mode) {
            ModificationMode.ChatRoom -> binding?.editName?.setText(chatRoom?.name)
            ModificationMode.Friend -> binding?.editName?.setText(friend?.name)
            ModificationMode.Me -> binding?.editName?.setText(AppPreferences.getUser()?.nickName)
            null -> {}
        }
    }

    /**
     * A local rename updates every object it was given. A chat room opened with its friend renames
     * both, and a friend with a cached room renames the room as well.
     */
    private fun saveName(name: String) {
        if (mode == ModificationMode.Me) {
            updateNickname(name)
            return
        }
        if (chatRoom != null) {
            chatRoom!!.name = name
            ChatRoomCache.updateRoom(chatRoom!!)
        }
        if (friend != null) {
            friend!!.name = name
            FriendCache.updateFriend(friend!!)
        }
        setResult(Activity.RESULT_OK)
        finish()
    }

    private fun updateNickname(name: String) {
        // The escaped word and "developer" are compared ignoring case, so "Developer" shows the
        // prohibited-word toast and sends no request.
        if (name.equals("\uac1c\ubc1c\uc790", true) || name.equals("developer", true)) {
            ToastUtil.showResource(R.string.modify_name_prohibited_word)
            return
        }
        // The result is observed on the main thread because SaveCallback calls setResult and
        // finish.
        val single = ApiClient.getApiService()
            .modifyNickName(name)
            .observeOn(MainThreadScheduler.mainThread())
        single.subscribeApi {
            onSuccess(SaveCallback(this@ModifyNameActivity))
        }
    }

    companion object {

        private val friendKey = "key_friend"
        private val chatRoomKey = "key_chat_room"
        private val modeKey = "key_mode"

        fun createChatRoomIntent(context: Context, chatRoom: ChatRoom): Intent {
            val intent = Intent(context, ModifyNameActivity::class.java)
            // The friend is looked up by the room's friendId and is put as null when it is not
            // cached.
            intent.putExtra(friendKey, FriendCache.getFriendById(chatRoom.friendId))
            intent.putExtra(chatRoomKey, chatRoom)
            intent.putExtra(modeKey, ModificationMode.ChatRoom)
            return intent
        }

        fun createFriendIntent(context: Context, friend: Friend): Intent {
            val intent = Intent(context, ModifyNameActivity::class.java)
            intent.putExtra(friendKey, friend)
            intent.putExtra(chatRoomKey, ChatRoomCache.getRoomByFriendId(friend.id))
            intent.putExtra(modeKey, ModificationMode.Friend)
            return intent
        }

        /**
         * Only the mode is carried, so this factory fits Me mode; the other modes would finish at
         * once without a friend or a room.
         */
        fun createIntent(context: Context, mode: ModificationMode): Intent {
            val intent = Intent(context, ModifyNameActivity::class.java)
            intent.putExtra(modeKey, mode)
            return intent
        }

        /**
         * The view argument is unused; navigation just closes the dialog.
         */
        private fun onToolbarNavigate(activity: ModifyNameActivity, view: View?) {
            activity.finish()
        }
    }
}
