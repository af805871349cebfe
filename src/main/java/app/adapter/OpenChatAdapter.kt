/*
 * Shows a pageable list of open chats. Each row has the title, the display name of the chat's
 * country code, a relative creation time and a stock avatar picked from the profile id. setChats
 * installs a list and addChats appends to it, and both redraw the whole list. hasMore and
 * getLastChatId are paging accessors the adapter does not use itself. Debounced taps are passed to
 * the OpenChatListener.
 */
package app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.helpers.LanguageUtils
import app.recycler.BindingViewHolder
import app.ui.setOnThrottledClickListener as setDebouncedClick
import com.lordenor.base.R
import app.databinding2.CircleProfileBaseBinding as ItemOpenChatListBinding
import com.lordenor.base.model.OpenChat
import com.squareup.picasso.Picasso
import java.text.SimpleDateFormat
import java.util.Locale

class OpenChatAdapter(
    private val context: Context,
    private val listener: OpenChatListener?
) : RecyclerView.Adapter<OpenChatAdapter.OpenChatViewHolder>() {

    /**
     * The app's shared Picasso instance, so a new adapter builds no loader threads or memory cache
     * of its own.
     */
    private val picasso =
        Picasso.get()

    /**
     * Used only for times at least ten days old, giving month and day without a year, such as
     * 03.15.
     */
    private val dateFormat =
        SimpleDateFormat(
            "MM.dd",
            Locale.getDefault()
        )

    /**
     * Starts true and changes only through setHasMore. Nothing in this adapter reads it except
     * hasMore().
     */
    private var hasMore = true
    private var chats: MutableList<OpenChat> = ArrayList()

    interface OpenChatListener {
        fun onChatClick(chat: OpenChat)
    }

    class OpenChatViewHolder(itemView: View)
        : BindingViewHolder<ItemOpenChatListBinding>(itemView)

    fun setChats(OpenChatList: MutableList<OpenChat>) {
        /**
         * Keeps the caller's mutable list object itself, so a later addChats appends into that
         * same list.
         */
        chats = OpenChatList
        notifyDataSetChanged()
    }

    fun addChats(OpenChatList: List<OpenChat>) {
        chats.addAll(OpenChatList)
        notifyDataSetChanged()
    }

    fun hasMore(): Boolean {
        return hasMore
    }

    fun setHasMore(value: Boolean) {
        hasMore = value
    }

    /**
     * Reads the last element, so the list must be non-empty. On an empty list the index is -1 and
     * the get throws.
     */
    fun getLastChatId(): Long {
        return chats[chats.size - 1].openChatId
    }

    override fun onBindViewHolder(holder: OpenChatViewHolder, position: Int) {

        val chat = chats[position]
        // The binding is nullable here, so the text and click steps below are skipped through safe
        // calls when it is absent.
        val binding = holder.binding

        // ========== 标题 ==========

        binding?.detailText?.text =
            chat.title

        // ========== 语言 ==========

        binding?.nameText?.text =
            LanguageUtils
                .getLanguageDisplayName(
                    chat.country
                )

        // ========== 时间 ==========

        binding?.emailText?.text =
            formatTime(
                chat.createdAt
            )

        // ========== 头像 ==========

        picasso.load(
            getAvatarRes(
                chat.profileId
            )
        ).fit()
            .centerCrop()
            .into(
                binding?.avatarImage
            )

        // ========== 点击 ==========

        binding?.rootLayout?.setDebouncedClick {

            listener?.onChatClick(
                chat
            )
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): OpenChatViewHolder {

        val view =
            LayoutInflater.from(parent.context)
                .inflate(
                    R.layout.item_open_chat_list,
                    parent,
                    false
                )

        return OpenChatViewHolder(view)
    }

    override fun getItemCount(): Int {
        return chats.size
    }

    /**
     * Maps the id's remainder modulo 12 to one of twelve drawables. For example, id 25 gives 25 %
     * 12 = 1, which is profile_2. A negative id gives a negative remainder, which matches no
     * branch and lands on profile_12.
     */
    private fun getAvatarRes(
        id: Long
    ): Int {

        return when (id % 12) {

            0L -> R.drawable.profile_1
            1L -> R.drawable.profile_2
            2L -> R.drawable.profile_3
            3L -> R.drawable.profile_4
            4L -> R.drawable.profile_5
            5L -> R.drawable.profile_6
            6L -> R.drawable.profile_7
            7L -> R.drawable.profile_8
            8L -> R.drawable.profile_9
            9L -> R.drawable.profile_10
            10L -> R.drawable.profile_11
            else -> R.drawable.profile_12
        }
    }

    private fun formatTime(
        time: Long
    ): String {

        // Elapsed milliseconds since creation. Each branch divides by its unit with Long division,
        // so counts round down.
        val diff =
            System.currentTimeMillis() -
                    time

        val minute = 60_000L
        val hour = 3_600_000L
        val day = 86_400_000L

        return when {

            // Under an hour reports whole minutes. For example, a diff of 150_000 ms gives 150_000
            // / 60_000 = 2, which is passed as "2" into the min_ago string.
            diff < hour -> {

                String.format(
                    context.getString(
                        R.string.min_ago
                    ),
                    (diff / minute)
                        .toString()
                )
            }

            // From one hour up to a day reports whole hours. For example, 7_500_000 ms gives
            // 7_500_000 / 3_600_000 = 2.
            diff < day -> {

                String.format(
                    context.getString(
                        R.string.hour_ago
                    ),
                    (diff / hour)
                        .toString()
                )
            }

            // Under ten days reports whole days, so 3.5 days shows as 3. At ten days or more the
            // calendar date is shown instead.
            diff < day * 10 -> {

                String.format(
                    context.getString(
                        R.string.day_ago
                    ),
                    (diff / day)
                        .toString()
                )
            }

            else -> {

                dateFormat.format(
                    time
                )
            }
        }
    }
}
