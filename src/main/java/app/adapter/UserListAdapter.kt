/*
 * Shows paged user search results in a RecyclerView. search either appends a page for the same
 * query or starts a new list. resetUsers replaces the list and goes back to page zero. Rows show
 * nickname, gender and language name, with the signed-in user's name in the highlight color. A tap
 * passes only exposed users to the listener; for other users it shows a message instead.
 */
package app.adapter

import android.app.Activity
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.helpers.LanguageUtils
import app.util.ToastUtil
import app.prefs.AppPreferences
import app.ui.getPluralRes
import app.ui.setOnThrottledClickListener as setDebouncedClickListener
import com.lordenor.base.model.Gender
import com.lordenor.base.model.User
import com.squareup.picasso.Picasso
import de.hdodenhof.circleimageview.CircleImageView
import com.lordenor.die.R.color as ColorRes
import com.lordenor.die.R.id as IdRes
import com.lordenor.die.R.layout as LayoutRes
import com.lordenor.die.R.string as StringRes

class UserListAdapter(
    private val listener: UserClickListener?, private val activity: Activity
) : RecyclerView.Adapter<UserListAdapter.UserViewHolder>() {

    /**
     * Set only through search or resetUsers.
     */
    var searchText: String? = null
        private set

    /**
     * Starts at 0 for the first page; search raises it by one for each further page of the same
     * query.
     */
    var pageIndex = 0
    private var users: MutableList<User> = ArrayList()
    private var enabled = true

    /**
     * Precondition: the list must not be empty, since index size - 1 is -1 then and the read
     * throws IndexOutOfBoundsException.
     */
    val lastUserAccessTime: Long
        get() = users[users.size - 1].lastAccessAt

    interface UserClickListener {
        fun onUserClick(user: User)
    }

    class UserViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameView: TextView = itemView.findViewById(IdRes.name)
        val localeView: TextView = itemView.findViewById(IdRes.locale)
        val genderView: TextView = itemView.findViewById(IdRes.gender)
        val profileImage: CircleImageView = itemView.findViewById(IdRes.image)
        val container: LinearLayout = itemView.findViewById(IdRes.container)
    }

    /**
     * Reads the stored user on every bind; with no stored user, no row is highlighted.
     */
    private fun isCurrentUser(user: User): Boolean {
        val currentUser = AppPreferences.getUser()
        return currentUser != null && user.userId == currentUser.userId
    }


    private fun bindAvatar(user: User, holder: UserViewHolder, position: Int) {
        if (user.profileUrl.isNullOrEmpty()) {
            // The placeholder depends on the row position, so one user can get a different
            // placeholder after the list changes. A recycled row's pending load of the previous
            // user's image is cancelled first, so it cannot replace the placeholder later.
            Picasso.get().cancelRequest(holder.profileImage)
            holder.profileImage.setImageResource(getPluralRes(position))
        } else {
            Picasso.get()
                .load(user.profileUrl)
                .fit()
                .into(holder.profileImage)
        }
    }


    /**
     * Worked cases: stored "cat" and new "Cat" take page 0 to 1 and append; stored "cat" and new
     * "dog" reset to page 0. A null or empty stored query always restarts, so repeated empty
     * queries stay on page 0.
     */
    fun search(searchText: String, users: MutableList<User>) {
        // The same query (ignoring case) loads the next page, a new query starts over
        if (!TextUtils.isEmpty(this.searchText) && (this.searchText == null || this.searchText.equals(
                searchText,
                true
            ))
        ) {
            pageIndex++
            appendUsers(users)
        } else {
            this.searchText = searchText
            // A fresh list keeps the new results from being added to a list handed in earlier by
            // resetUsers.
            this.users = ArrayList()
            pageIndex = 0
            appendUsers(users)
        }
    }

    fun appendUsers(users: MutableList<User>) {
        // After resetUsers this is the caller's own list, so addAll also changes that list.
        this.users.addAll(users)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: UserViewHolder, position: Int) {
        val user: User = users[position]

        holder.nameView.text = user.nickName
        // Any value other than Male, including null, shows the female string.
        holder.genderView.text = if (user.gender == Gender.Male) {
            activity.getString(StringRes.male)
        } else {
            activity.getString(StringRes.female)
        }

        holder.localeView.text = LanguageUtils.getLanguageDisplayName(user.locale)

        holder.nameView.setTextColor(
            ContextCompat.getColor(
                activity, if (isCurrentUser(user)) {
                    ColorRes.text_highlight
                } else {
                    ColorRes.text_default
                }
            )
        )

        holder.container.setDebouncedClickListener {
            // Users that are not exposed never reach the listener; the tap only shows a toast.
            if (!user.exposure) {
                ToastUtil.showResource(StringRes.user_not_exposed)
            } else {
                listener?.onUserClick(user)
            }
        }

        bindAvatar(user, holder, position)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UserViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(LayoutRes.item_user, parent, false)
        return UserViewHolder(view)
    }


    /**
     * Stores the caller's list directly and restarts at page 0, unlike the new-query branch of
     * search, which copies into a fresh list.
     */
    fun resetUsers(searchText: String, items: MutableList<User>) {
        this.searchText = searchText
        users = items
        pageIndex = 0
        notifyDataSetChanged()
    }

    /**
     * Only stores the flag that isEnabled returns; binding in this class does not read it.
     */
    fun setEnabled(enable: Boolean) {
        enabled = enable
    }

    fun isEnabled(): Boolean {
        return enabled
    }

    override fun getItemCount(): Int {
        return users.size
    }

}
