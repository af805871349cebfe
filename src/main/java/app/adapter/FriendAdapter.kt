/*
 * Binds a list of Friend records to rows that show a name and profile image, and forwards row
 * gestures to a FriendListener. setFriends replaces the whole list and redraws it. Each bind picks
 * the display name, text color and avatar source from the friend's fields. A long press calls
 * onFriendClick, while a debounced tap either shows a toast or calls onFriendChatClick. With no
 * listener the gestures do nothing, and with no activity binding stops early.
 */
package app.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.util.ToastUtil
import app.ui.getPluralRes
import app.ui.setOnThrottledClickListener as setDebouncedClick
import com.lordenor.base.R
import com.lordenor.base.model.Friend
import com.squareup.picasso.Picasso
import de.hdodenhof.circleimageview.CircleImageView

class FriendAdapter(
    private val listener: FriendListener?,
    private val activityInstance: Activity?
) : RecyclerView.Adapter<FriendAdapter.FriendViewHolder>() {

    interface FriendListener {
        fun onFriendClick(friend: Friend)
        fun onFriendChatClick(friend: Friend)
    }

    class FriendViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val nameView: TextView = itemView.findViewById(R.id.name)
        val profileImage: CircleImageView = itemView.findViewById(R.id.profile_image)
        val unblockView: TextView = itemView.findViewById(R.id.unblock)
        val container: LinearLayout = itemView.findViewById(R.id.container)
    }

    /**
     * Replaced wholesale by setFriends and never edited in place. The adapter keeps the list it is
     * given, not a copy.
     */
    private var friends: List<Friend> = emptyList()

    override fun onBindViewHolder(holder: FriendViewHolder, position: Int) {

        val friend = friends[position] ?: return

        // Both the placeholder string and the text color lookup below need the activity, so
        // binding stops here when it is null.
        val activity = activityInstance ?: return

        // Only a friend who has signed out and has no name gets the placeholder label and gray
        // text. A signed-out friend with a name keeps the name in the primary color.
        val signedOutWithoutName = friend.name.isNullOrEmpty() && friend.isSignOut

        holder.nameView.text = if (signedOutWithoutName) {
            activity.getString(R.string.signed_out_user)
        } else {
            friend.name
        }

        val profileUrl = friend.profileUrl
        // A friend without a profile URL shows the drawable that getPluralRes returns for
        // friend.position. Otherwise Picasso loads the URL scaled to fit the image view.
        if (profileUrl.isNullOrEmpty()) {
            holder.profileImage.setImageResource(getPluralRes(friend.position))
        } else {
            Picasso.get().load(profileUrl).fit().into(holder.profileImage)
        }

        holder.nameView.setTextColor(
            ContextCompat.getColor(
                activity,
                if (signedOutWithoutName) R.color.gray else R.color.text_primary
            )
        )

        // The unblock control is hidden on every row of this list.
        holder.unblockView.visibility = View.GONE

        holder.container.setOnLongClickListener {
            listener?.onFriendClick(friend)
            // Returning true consumes the long press, so it is not also handled as a click.
            true
        }

        holder.container.setDebouncedClick {

            // This checks isSignOut alone, not the name. A signed-out friend who still has a name
            // gets the toast too and never reaches onFriendChatClick.
            if (friend.isSignOut) {
                ToastUtil.showResource(R.string.signed_out_user)
                return@setDebouncedClick
            }

            listener?.onFriendChatClick(friend)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): FriendViewHolder {

        val view = LayoutInflater
            .from(parent.context)
            .inflate(
                R.layout.item_friend_list,
                parent,
                false
            )

        return FriendViewHolder(view)
    }

    override fun getItemCount(): Int {
        return friends.size
    }

    fun setFriends(friendList: List<Friend>?) {

        // A null or empty argument becomes a fresh empty list, so the count drops to 0 and every
        // row clears after the full refresh.
        friends = if (friendList.isNullOrEmpty()) {
            ArrayList()
        } else {
            friendList
        }

        notifyDataSetChanged()
    }
}
