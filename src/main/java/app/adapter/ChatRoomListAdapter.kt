/*
 * Shows chat rooms in a RecyclerView from a list that setChatRooms replaces whole. Each bind fills
 * the name, last message, update time and new-message badge from the room, and forwards taps and
 * long presses to the optional listener. Rows with a room image load it from its URL; rows without
 * one get a placeholder chosen by the room's own position field and, for known room types, a type
 * icon.
 */
package app.adapter

import android.app.Activity
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.ui.getPluralRes
import app.ui.setOnThrottledClickListener as setDebouncedClickListener
import com.lordenor.base.model.ChatRoom
import com.squareup.picasso.Picasso
import de.hdodenhof.circleimageview.CircleImageView
import com.lordenor.die.R.id as IdRes
import com.lordenor.die.R.layout as LayoutRes
import com.lordenor.die.R.drawable as DrawableRes
import java.text.SimpleDateFormat
import java.util.Locale

class ChatRoomListAdapter(
    private val listener: ChatRoomListener?, activity: Activity
) : RecyclerView.Adapter<ChatRoomListAdapter.ChatRoomViewHolder>() {

    /**
     * The listener is nullable, so taps and long presses are dropped when none is given.
     */
    interface ChatRoomListener {
        fun onChatRoomClick(chatRoom: ChatRoom)
        fun onChatRoomLongClick(chatRoom: ChatRoom)
    }

    /**
     * setChatRooms stores the caller's list as is, so later changes to that list show only after
     * the next notify.
     */
    private var chatRooms: MutableList<ChatRoom> = ArrayList()

    /**
     * The pattern gives the AM/PM marker before a 12-hour time, e.g. "PM 03:05", in the default
     * locale read when the adapter is built.
     */
    private val dateFormat = SimpleDateFormat("a hh:mm", Locale.getDefault())


    /**
     * Looks up the row's views once in item_chat_room so that each bind reuses them.
     */
    class ChatRoomViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val nameView: TextView = itemView.findViewById(IdRes.name)
        val messageView: TextView = itemView.findViewById(IdRes.message)

        val updateTimeView: TextView = itemView.findViewById(IdRes.update_time)

        val hasNewMessageView: TextView = itemView.findViewById(IdRes.has_new_message)

        val profileImage: CircleImageView = itemView.findViewById(IdRes.profile_image)
        val chatRoomTypeIcon: ImageView = itemView.findViewById(IdRes.chat_room_type)
        val container: LinearLayout = itemView.findViewById(IdRes.container)

    }

    /**
     * A room image takes priority and hides the type icon. The type icon is set only in the
     * placeholder branch.
     */
    private fun bindRoomImage(room: ChatRoom, holder: ChatRoomViewHolder) {
        if (!TextUtils.isEmpty(room.image)) {
            holder.chatRoomTypeIcon.isVisible = false
            Picasso.get().load(room.image).fit().into(holder.profileImage)
        } else {
            // A recycled row may still wait for the previous room's image.
            Picasso.get().cancelRequest(holder.profileImage)
            // The placeholder is picked by the room's position field, not by the adapter position
            // passed to onBindViewHolder.
            holder.profileImage.setImageResource(getPluralRes(room.position))
            // A null type, or a type other than openChat and findFriend, hides the icon so a
            // recycled row does not keep an older room's icon.
            if (room.chatRoomType == null) {
                holder.chatRoomTypeIcon.isVisible = false
            } else {
                when (room.chatRoomType) {
                    ChatRoom.ChatRoomType.openChat -> {
                        holder.chatRoomTypeIcon.isVisible = true
                        Picasso.get().load(DrawableRes.ic_open_chat).fit().centerCrop()
                            .error(DrawableRes.ic_open_chat).into(holder.chatRoomTypeIcon)
                    }

                    ChatRoom.ChatRoomType.findFriend -> {
                        holder.chatRoomTypeIcon.isVisible = true
                        Picasso.get().load(DrawableRes.ic_find_friend).fit().centerCrop()
                            .error(DrawableRes.ic_find_friend).into(holder.chatRoomTypeIcon)
                    }

                    else -> {
                        holder.chatRoomTypeIcon.isVisible = false
                    }
                }
            }
        }
    }

    override fun onBindViewHolder(holder: ChatRoomViewHolder, position: Int) {
        val room: ChatRoom = chatRooms[position]
        holder.nameView.text = room.name
        holder.messageView.text = room.lastMessage

        // A null time leaves any older text in a recycled row, but the visibility rule below hides
        // the view in that case.
        room.updatedAt?.let {
            holder.updateTimeView.text = dateFormat.format(it)
        }

        // Listeners are set again on every bind so each one acts on this row's current room, not
        // on a room bound earlier.
        holder.container.setDebouncedClickListener {
            listener?.onChatRoomClick(room)
        }

        // Returning true consumes the long press, so a normal click does not also fire.
        holder.container.setOnLongClickListener {
            listener?.onChatRoomLongClick(room)
            true
        }

        holder.hasNewMessageView.isVisible = room.hasLastMessage
        // A null or empty last message hides both the message and the update time; a null update
        // time hides the time.
        holder.messageView.isVisible = !TextUtils.isEmpty(room.lastMessage)
        holder.updateTimeView.isVisible =
            !TextUtils.isEmpty(room.lastMessage) && room.updatedAt != null

        bindRoomImage(room, holder)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChatRoomViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(LayoutRes.item_chat_room, parent, false)
        return ChatRoomViewHolder(view)
    }

    /**
     * notifyDataSetChanged rebinds every visible row, because no per-item changes are worked out.
     */
    fun setChatRooms(chatRoomList: MutableList<ChatRoom>) {
        chatRooms = chatRoomList
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return chatRooms.size
    }

}
