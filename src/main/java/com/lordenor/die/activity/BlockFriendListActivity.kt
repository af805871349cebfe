/*
 * Shows the blocked friends from FriendCache in a vertical list inside a dialog-styled activity,
 * and switches to an empty-state view when there are none. onCreate inflates the binding, builds
 * the adapter with this activity as its click listener, and fills the list once. From then until
 * DESTROY, each FriendEvent refreshes the list. Tapping a friend asks FriendCache to delete that
 * id and redraws from the cache straight away.
 */
package com.lordenor.die.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.chat.cache.FriendCache
import com.lordenor.base.model.Friend
import com.lordenor.die.R
import app.databinding.FriendListBaseBinding
import app.adapter.FriendListAdapter
import app.ui2.DialogActivity
import app.event.EventBus
import app.event.FriendEvent
import com.trello.rxlifecycle3.android.ActivityEvent
import io.reactivex.android.schedulers.AndroidSchedulers

class BlockFriendListActivity : DialogActivity(), FriendListAdapter.FriendClickListener {

    /**
     * Null until onCreate inflates it, and every use goes through ?., so a call made before then
     * does nothing.
     */
    private var binding: FriendListBaseBinding? = null
    private var adapter: FriendListAdapter? = null

    private fun onNavigationClick(view: View?) {
        finish()
    }

    /**
     * Reads the blocked list again on each call and gives the adapter a mutable copy of it. An
     * empty list shows the no-friend wrapper and hides the RecyclerView; any other list does the
     * reverse.
     */
    private fun updateEmptyState() {
        val blockedList = FriendCache.getBlockedFriends()
        adapter?.setFriends(blockedList.toMutableList())

        if (blockedList.isEmpty()) {
            binding?.noFriendWrapper?.visibility = View.VISIBLE
            binding?.list?.visibility = View.GONE
        } else {
            binding?.noFriendWrapper?.visibility = View.GONE
            binding?.list?.visibility = View.VISIBLE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Inflated with a null parent and attachToRoot false, then set as the content view, so the
        // binding's root is what the activity shows.
        binding = DataBindingUtil.inflate<FriendListBaseBinding>(layoutInflater, R.layout.activity_block_friend_list, null, false)
        setContentView(binding?.root)
        setupToolbar()
        adapter = FriendListAdapter(this, this)
        
        binding?.let { binding ->
            binding.list.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
            binding.list.adapter = adapter
        }
        
        // Fills the list before the event subscription starts, so the screen is correct even if no
        // FriendEvent ever arrives.
        updateEmptyState()
        // Follows the cache as FriendListFragment does: deleteFriend removes a friend only once the server answers.
        EventBus.listen(FriendEvent::class.java).compose(bindUntilEvent(ActivityEvent.DESTROY))
            .observeOn(AndroidSchedulers.mainThread()).subscribe { updateEmptyState() }
    }

    /**
     * The toolbar's back arrow closes the activity. This must run after binding is set, or the let
     * block is skipped.
     */
    private fun setupToolbar() {
        binding?.let { binding ->
            binding.toolbar.setNavigationOnClickListener { view ->
                onNavigationClick(view)
            }
        }
    }

    /**
     * Tapping a blocked friend removes that id through FriendCache once the server answers; the
     * FriendEvent of that removal refreshes the list and empty state. A null item is ignored.
     */
    override fun onFriendClick(item: Friend) {
        if (item == null) return
        
        FriendCache.deleteFriend(item.id)
        updateEmptyState()
    }

    companion object {
        fun createIntent(context: Context): Intent {
            return Intent(context, BlockFriendListActivity::class.java)
        }
    }
}
