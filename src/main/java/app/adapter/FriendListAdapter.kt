/*
 * Shows friends in a RecyclerView from a list that setFriends replaces whole. Each row shows the
 * friend's name, an unblock button that passes the friend to the optional listener, and either the
 * profile image loaded from its URL or a placeholder chosen by the friend's own position field.
 */
package app.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.ui.getPluralRes
import app.ui.setOnThrottledClickListener as setDebouncedClickListener
import com.lordenor.base.model.Friend
import com.squareup.picasso.Picasso
import de.hdodenhof.circleimageview.CircleImageView
import com.lordenor.die.R.id as IdRes
import com.lordenor.die.R.layout as LayoutRes

class FriendListAdapter(
    private val listener: FriendClickListener?, activity: Activity
) : RecyclerView.Adapter<FriendListAdapter.FriendViewHolder>() {

    /**
     * Called only from the unblock view, not from a tap on the whole row.
     */
    interface FriendClickListener {
        fun onFriendClick(friend: Friend)
    }

    private var friends: MutableList<Friend> = ArrayList()

    /**
     * A null or empty URL gives a placeholder indexed by friend.position; any other value is
     * loaded by Picasso and scaled to the view's size.
     */
    private fun bindProfileImage(friend: Friend, holder: FriendViewHolder) {
        if (friend.profileUrl.isNullOrEmpty()) {
            holder.profileImage.setImageResource(getPluralRes(friend.position))
        } else {
            Picasso.get()
                .load(friend.profileUrl)
                .fit()
                .into(holder.profileImage)
        }
    }

    class FriendViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameView: TextView = itemView.findViewById(IdRes.name)
        val profileImage: CircleImageView = itemView.findViewById(IdRes.profile_image)
        private val container: LinearLayout = itemView.findViewById(IdRes.container)
        val unblockView: TextView = itemView.findViewById(IdRes.unblock)
    }

    override fun onBindViewHolder(holder: FriendViewHolder, position: Int) {
        val friend: Friend = friends[position]
        holder.nameView.text = friend.name
        // Set on every bind, so the unblock view is visible on each row whatever a recycled row
        // showed before.
        holder.unblockView.isVisible = true


        // Set again on each bind so the callback gets this row's friend.
        holder.unblockView.setDebouncedClickListener {
            listener?.onFriendClick(friend)
        }

        bindProfileImage(friend, holder)

    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FriendViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(LayoutRes.item_friend, parent, false)
        return FriendViewHolder(view)
    }


    /**
     * Keeps the caller's list itself, not a copy, and redraws all rows.
     */
    fun setFriends(friendList: MutableList<Friend>) {
        friends = friendList
        notifyDataSetChanged()
    }


    override fun getItemCount(): Int {
        return friends.size
    }

}
