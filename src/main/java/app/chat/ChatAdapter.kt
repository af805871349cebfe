/*
 * Shows a list of ChatMessage entries in a RecyclerView, with a fixed header row at adapter
 * position 0 and each message one position below its list index. Messages are sorted into header,
 * Me, You, typing-indicator and end-marker rows, each with its own layout and holder.
 * onBindViewHolder sets the sub-views of Me and You rows by message type and wires clicks that
 * resend a failed message, refuse media older than an hour, or pass the content to the
 * ChatCallback. Every add, prepend, remove and set method changes the shared messages list and
 * then calls notifyDataSetChanged, so positions returned by the add methods are adapter positions,
 * as setSentFailed expects. Binding the end marker records its id and list index, which
 * getLastMessageId and removeEndMarker read later.
 */
package app.chat

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lordenor.die.R
import app.util.ToastUtil
import app.ui.setOnThrottledClickListener
import chat.callback.ChatCallback
import com.lordenor.base.model.ChatMessage
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import com.wang.avi.AVLoadingIndicatorView
import image.ImageTransform
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * listener may be null; every callback call goes through a null check, so with no listener the
 * clicks do nothing beyond their list changes and toasts.
 */
class ChatAdapter(private val context: Context, private val listener: ChatCallback?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Set only when an End row is bound, so it stays 0 until then.
     */
    private var lastMessageId = 0L
    /**
     * A list index, not an adapter position, taken from the last bound End row; removeEndMarker
     * checks the entry's type before removing because the list may have shifted since.
     */
    private var endMarkerPosition = 0
    /**
     * True once the typing animation has started; removeTypingMessage resets it so a later Typing
     * row animates again.
     */
    private var typingShown = false
    /**
     * Most methods read this with !!, so it must stay non-null after init; setMessages replaces it
     * wholesale.
     */
    private var messages: MutableList<ChatMessage>? = null
    private val picasso: Picasso
    /**
     * Read by the header binding and returned by both isSendEnabled and isInputEnabled.
     */
    private var sendEnabled: Boolean = true
    var hasMore = true

    init {
        picasso = Picasso.get()
        messages = ArrayList()
        // Stable ids come from getItemId, which derives them from each message's hashCode.
        setHasStableIds(true)
    }

    /**
     * Loads a local Uri fitted and center-cropped through ImageTransform; an exception thrown
     * while starting the load is swallowed and the view keeps its previous content.
     */
    private fun loadImageUri(imageUri: Uri?, view: ImageView) {
        try {
            picasso.load(imageUri).fit().centerCrop().transform(ImageTransform(context)).into(view)
        } catch (e: Exception) {
        }
    }

    private fun loadImageUrl(imageUri: String?, view: ImageView) {
        try {
            // On a failed load the error drawable replaces the image; success needs no extra step.
            picasso.load(imageUri).fit().centerCrop().transform(ImageTransform(context)).into(view, object : Callback {
                override fun onSuccess() {

                }

                override fun onError(e: Exception) {
                    view.setImageResource(R.drawable.image_load_error)
                }
            })
        } catch (e: Exception) {
        }
    }

    /**
     * Any holder that is not a MeViewHolder is cast to YouViewHolder, so only those two may be
     * passed. A Me video's thumbnail is a local path and gets a "file:" prefix so Picasso reads it
     * from disk; a You video's thumbnail is passed as given.
     */
    private fun loadVideoThumbnail(message: ChatMessage, holder: RecyclerView.ViewHolder) {
        val thumbnail =
            (holder as? MeViewHolder)?.thumbnail ?: (holder as ChatAdapter.YouViewHolder).thumbnail
        if (message.messageType == ChatMessage.MessageType.MeVideo) {
            loadImageUrl("file:${message.thumbnail}", thumbnail)
        } else if (message.messageType == ChatMessage.MessageType.YouVideo) {
            loadImageUrl(message.thumbnail, thumbnail)
        }
    }

    /**
     * Shows only the wrappers that match the Me type: for MeImage the image is visible and the
     * text, voice and video wrappers are gone. The text view is also hidden whenever content is
     * null or empty.
     */
    private fun bindMeMessage(holder: MeViewHolder, message: ChatMessage) {
        holder.timeView.text = TIME_FORMAT.format(message.createdAt)
        holder.imageView.visibility =
            if (message.messageType == ChatMessage.MessageType.MeImage) View.VISIBLE else View.GONE
        holder.textWrapper.visibility =
            if (message.messageType == ChatMessage.MessageType.MeText) View.VISIBLE else View.GONE
        holder.textView.text = message.content
        holder.textView.visibility = if (TextUtils.isEmpty(message.content)) View.GONE else View.VISIBLE
        holder.voiceWrapper.visibility =
            if (message.messageType == ChatMessage.MessageType.MeVoice) View.VISIBLE else View.GONE
        holder.videoWrapper.visibility = if (message.messageType == ChatMessage.MessageType.MeVideo) View.VISIBLE else View.GONE
    }

    /**
     * Same visibility rules as bindMeMessage, keyed on the You types.
     */
    private fun bindYouMessage(holder: ChatAdapter.YouViewHolder, message: ChatMessage) {
        holder.timeView.text = TIME_FORMAT.format(message.createdAt)
        holder.imageView.visibility =
            if (message.messageType == ChatMessage.MessageType.YouImage) View.VISIBLE else View.GONE
        holder.textWrapper.visibility =
            if (message.messageType == ChatMessage.MessageType.YouText) View.VISIBLE else View.GONE
        holder.textView.text = message.content
        holder.textView.visibility = if (TextUtils.isEmpty(message.content)) View.GONE else View.VISIBLE
        holder.voiceWrapper.visibility =
            if (message.messageType == ChatMessage.MessageType.YouVoice) View.VISIBLE else View.GONE
        holder.videoWrapper.visibility = if (message.messageType == ChatMessage.MessageType.YouVideo) View.VISIBLE else View.GONE
    }

    private fun setupReconnect(holder: ChatAdapter.EndViewHolder) {
        holder.reconnectView.paint.isUnderlineText = true
        // A tap on the link asks the listener for a reconnect.
        holder.reconnectView.setOnThrottledClickListener {
            listener?.onReconnectClick()
        }
    }

    /**
     * Tap order is fixed: a failed message is removed and handed to onResendMessage first, then a
     * message older than an hour shows a toast and stops, and only then is contentUrl opened
     * through an ACTION_VIEW intent with a video MIME type.
     */
    private fun bindVideoClick(message: ChatMessage, holder: RecyclerView.ViewHolder, position: Int) {
        val wrapper = (if (holder as? MeViewHolder == null)
            (holder as ChatAdapter.YouViewHolder).videoWrapper
        else holder.videoWrapper)
        wrapper.setOnThrottledClickListener {
            if (message.isSentFailed) {
                // position was captured at bind time; subtracting one turns the adapter position
                // into a list index because of the header.
                this@ChatAdapter.messages?.removeAt(position - 1)
                notifyDataSetChanged()
                listener?.onResendMessage(message)
                return@setOnThrottledClickListener
            }
            if (isTooOld(message)) {
               return@setOnThrottledClickListener
            }

            val videoUri = Intent(Intent.ACTION_VIEW)
            videoUri.setDataAndType(Uri.parse(message.contentUrl), "video/*")
            context.startActivity(videoUri)
        }

    }

    /**
     * Same order as bindVideoClick, but the last step passes contentUrl to onPlayVoice, and
     * nothing happens when contentUrl is null.
     */
    private fun bindVoiceClick(message: ChatMessage, holder: RecyclerView.ViewHolder, position: Int) {
        val wrapper = (if (holder as? MeViewHolder == null)
            (holder as ChatAdapter.YouViewHolder).voiceWrapper
        else holder.voiceWrapper)
        wrapper.setOnThrottledClickListener {
            if (message.isSentFailed) {
                this@ChatAdapter.messages?.removeAt(position - 1)
                notifyDataSetChanged()
                listener?.onResendMessage(message)
                return@setOnThrottledClickListener
            }
            if (isTooOld(message)) {
                return@setOnThrottledClickListener
            }
            message.contentUrl?.let { contentUrl -> listener?.onPlayVoice(contentUrl) }
        }
    }

    /**
     * Any other holder gets a detached ImageView, so the steps below run without touching the
     * screen. A local imageUri wins over contentUrl: with both set, the Uri is loaded and a tap
     * goes to onImageClick; with only contentUrl, the remote image loads and a tap goes to
     * onContentClick; with neither, the view is hidden.
     */
    private fun bindImage(message: ChatMessage, holder: RecyclerView.ViewHolder, position: Int) {
        val imageView: ImageView
        if (holder is MeViewHolder) {
            imageView = holder.imageView
        } else if (holder is ChatAdapter.YouViewHolder) {
            imageView = holder.imageView
        } else {
            imageView = ImageView(context)
        }
        if (message.imageUri == null && TextUtils.isEmpty(message.contentUrl)) {
            imageView.visibility = View.GONE
            return
        }
        if (message.imageUri != null) {
            loadImageUri(message.imageUri, imageView)
            imageView.setOnClickListener {
                onImageClick(this, message, position, it)
            }
        } else {
            loadImageUrl(message.contentUrl, imageView)
            imageView.setOnClickListener {
                onContentClick(this, message, it)
            }
        }
        imageView.visibility = View.VISIBLE
    }

    /**
     * The view-type constants map each message type onto one of five layouts in
     * onCreateViewHolder.
     */
    companion object {
        private const val TYPE_HEADER = 0
        private const val TYPE_ME = 1
        private const val TYPE_YOU = 2
        private const val TYPE_TYPING = 3
        private const val TYPE_END = 4
        /**
         * The pattern puts the am/pm marker before a 12-hour time, so 14:05 prints as "PM 02:05"
         * in an English locale; the default locale is read once, when the companion is
         * initialised.
         */
        private val TIME_FORMAT = SimpleDateFormat("a hh:mm", Locale.getDefault())

        /**
         * Remote images only check age before passing contentUrl to onOpenImageUrl; there is no
         * failed-send branch here.
         */
        private fun onContentClick(
            chatAdapter: ChatAdapter,
            message: ChatMessage,
            it: View
        ) {
            if (chatAdapter.isTooOld(message)) {
                return
            }
            message.contentUrl?.let { chatAdapter.listener?.onOpenImageUrl(it) }
        }

        /**
         * Local images resend on failure, using position - 1 as the list index, and otherwise open
         * imageUri; there is no age check here.
         */
        private fun onImageClick(
            chatAdapter: ChatAdapter,
            message: ChatMessage,
            position: Int,
            it: View
        ) {
            if (message.isSentFailed) {
                chatAdapter.messages?.removeAt(position - 1)
                chatAdapter.notifyDataSetChanged()
                chatAdapter.listener?.onResendMessage(message)
                return
            }
            message.imageUri?.let { imageUri ->
                chatAdapter.listener?.onOpenImageUri(imageUri)
            }
        }
    }

    /**
     * Returns when endMarkerPosition is out of range or the entry there is not End. For example,
     * if End was bound at index 5 and three messages were then prepended, index 5 holds a regular
     * message and nothing is removed.
     */
    fun removeEndMarker() {
        val msg = messages?.getOrNull(endMarkerPosition) ?: return
        if (msg != null && msg.messageType != ChatMessage.MessageType.End) {
            return
        }
        messages?.removeAt(endMarkerPosition)
        notifyDataSetChanged()
    }

    fun setSendEnabled(enabled: Boolean) {
        sendEnabled = enabled
    }

    /**
     * A null list is ignored; otherwise the given list becomes the backing list through a cast
     * rather than a copy.
     */
    fun setMessages(messages: List<ChatMessage>?) {
        if (messages == null) return
        this.messages = messages as MutableList<ChatMessage>
        notifyDataSetChanged()
    }

    /**
     * position is an adapter position, valid from 1 to size: with three messages, position 3 marks
     * messages[2], while 0 or 4 is ignored.
     */
    fun setSentFailed(position: Int, isFail: Boolean) {
        if (messages == null || messages!!.size < position || position <= 0) {
            return
        }
        messages!![position - 1].isSentFailed = isFail
        notifyDataSetChanged()
    }

    /**
     * You messages and End markers remove the typing indicator before the new entry is appended.
     */
    fun addMessage(message: ChatMessage): Int {
        if (isYouMessage(message)) {
            removeTypingMessage()
        }
        messages?.add(message)
        notifyDataSetChanged()
        // The new size equals the adapter position of the appended message, because the header
        // takes position 0. With two messages, adding a third returns 3, which is the kind of
        // position setSentFailed expects.
        return messages!!.size
    }

    // Position 0 is the header, so every message sits one position further down
    override fun getItemCount(): Int {
        return messages!!.size + 1
    }

    /**
     * The header always has id 0; each message's id is its hashCode widened to Long.
     */
    override fun getItemId(position: Int): Long {
        return if (position == 0) {
            0
        } else messages!![position - 1].hashCode()
            .toLong()
    }

    /**
     * The when covers every listed MessageType, mapping four Me types and four You types to shared
     * row kinds.
     */
    override fun getItemViewType(position: Int): Int {
        if (position == 0) {
            return TYPE_HEADER
        }
        return when (messages!![position - 1].messageType) {
            ChatMessage.MessageType.MeImage, ChatMessage.MessageType.MeVoice, ChatMessage.MessageType.MeVideo, ChatMessage.MessageType.MeText -> TYPE_ME
            ChatMessage.MessageType.YouImage, ChatMessage.MessageType.YouVoice, ChatMessage.MessageType.YouVideo, ChatMessage.MessageType.YouText -> TYPE_YOU
            ChatMessage.MessageType.Typing -> TYPE_TYPING
            ChatMessage.MessageType.End -> TYPE_END
        }
    }

    /**
     * Inserts at the front in the given order: [C] prepended with [A, B] becomes [A, B, C]. A null
     * list is ignored.
     */
    fun prependMessages(messages: List<ChatMessage>?) {
        if (messages == null) return
        this.messages?.addAll(0, messages)
        notifyDataSetChanged()
    }

    /**
     * typingShown is cleared even when no Typing entry exists. Only the first Typing entry is
     * removed, and addTypingIndicator keeps the list to one at most.
     */
    fun removeTypingMessage() {
        typingShown = false
        val size = messages!!.size
        if (size <= 0) {
            return
        }
        val typingMessage =
            messages!!.firstOrNull { chatMessage -> chatMessage.messageType == ChatMessage.MessageType.Typing }
        if (typingMessage != null) {
            messages!!.removeAt(messages!!.indexOf(typingMessage))
            notifyDataSetChanged()
        }
    }

    /**
     * Returns 0 until an End row has been bound.
     */
    fun getLastMessageId(): Long? {
        return lastMessageId
    }

    fun isSendEnabled(): Boolean {
        return sendEnabled
    }

    /**
     * Returns the id of the entry at index 0, or 0 when the list is null or empty.
     */
    fun getLatestId(): Long {
        return if ((messages == null) || messages!!.size == 0) {
            0
        } else messages!![0].id
    }

    /**
     * The header shows the chat warning only for Korean or English UI languages, and shows the
     * expired warning and its container only while sending is disabled.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ChatAdapter.HeaderViewHolder) {
            val locale = context.resources.configuration.locale
            holder.warnChatView.visibility =
                if (locale.language.equals("ko", ignoreCase = true) ||
                    locale.language.equals("en", ignoreCase = true)
                )
                    View.VISIBLE
                else
                    View.GONE
            holder.expiredWarnView.visibility = if (sendEnabled) View.GONE else View.VISIBLE
            holder.container.visibility = if (sendEnabled) View.GONE else View.VISIBLE
            return
        }
        val index = position - 1
        val message = messages!![index]
        // End rows return after recording their id and index; recording happens only when the
        // holder really is an EndViewHolder.
        if (message.messageType == ChatMessage.MessageType.End) {
            if (holder is ChatAdapter.EndViewHolder) {
                setupReconnect(holder)
                lastMessageId = message.id
                endMarkerPosition = index
            }
            return
        }
        // typingShown is set here, on bind, so the indicator animates once. addTypingIndicator and
        // addMessage look for the Typing entry itself, which is there before its row is bound.
        if (message.messageType == ChatMessage.MessageType.Typing && !typingShown) {
            (holder as ChatAdapter.TypingViewHolder).animationView.smoothToShow()
            typingShown = true
            return
        }
        // Text types reach the else branch; their content is set by bindMeMessage or
        // bindYouMessage below.
        when (message.messageType) {
            ChatMessage.MessageType.MeImage, ChatMessage.MessageType.YouImage -> bindImage(message, holder, position)

            ChatMessage.MessageType.MeVoice, ChatMessage.MessageType.YouVoice -> bindVoiceClick(message, holder, position)

            ChatMessage.MessageType.MeVideo, ChatMessage.MessageType.YouVideo -> {
                loadVideoThumbnail(message, holder)
                bindVideoClick(message, holder, position)
            }

            else -> {

            }
        }
        if (holder is MeViewHolder) {
            holder.sentFailIcon.visibility = if (message.isSentFailed) View.VISIBLE else View.INVISIBLE
            // A tap anywhere on a Me row resends only failed messages; index is the list index
            // captured at bind time.
            holder.container.setOnThrottledClickListener {
                if (message.isSentFailed && listener != null) {
                    messages?.removeAt(index)
                    notifyDataSetChanged()
                    listener.onResendMessage(message)
                }
            }
            bindMeMessage(holder, message)
        } else if (holder is ChatAdapter.YouViewHolder) {
            bindYouMessage(holder, message)
            // Only YouText rows offer copying; taps on other You rows do nothing here.
            holder.container.setOnThrottledClickListener {
                if (listener != null && message.messageType == ChatMessage.MessageType.YouText) {
                    listener.onCopyText(message)
                }
            }
        }
    }

    /**
     * Any unknown view type falls back to the Me layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == TYPE_HEADER) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_chat_header, parent, false)
            return ChatAdapter.HeaderViewHolder(view)
        }
        if (viewType == TYPE_ME) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_chat_me, parent, false)
            return MeViewHolder(view)
        }
        if (viewType == TYPE_YOU) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_chat_you, parent, false)
            return ChatAdapter.YouViewHolder(view)
        }
        if (viewType == TYPE_TYPING) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_chat_typing, parent, false)
            return ChatAdapter.TypingViewHolder(view)
        }
        if (viewType == TYPE_END) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_chat_end, parent, false)
            return ChatAdapter.EndViewHolder(view)
        }

        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_chat_me, parent, false)
        return MeViewHolder(view)
    }

    /**
     * Scans from the end for the newest YouText entry and returns its content, which may itself be
     * null; returns null when there is no such entry or the list is empty.
     */
    fun getLastTextContent(): String? {
        if (messages == null || messages!!.size == 0) return null
        var idx = messages!!.size - 1
        while (idx >= 0) {
            if (messages!![idx].messageType == ChatMessage.MessageType.YouText) {
                return messages!![idx].content
            }
            idx--
        }
        return null
    }

    /**
     * Returns the same flag as isSendEnabled.
     */
    fun isInputEnabled(): Boolean {
        return sendEnabled
    }

    /**
     * Goes through addMessage, which removes any typing indicator because End counts as a You
     * message; the returned position is dropped.
     */
    fun addEndMarker() {
        addMessage(ChatMessage(ChatMessage.MessageType.End, null, null, null, null, null, false))
    }

    /**
     * Returns the adapter position from addMessage, which a caller can later pass to
     * setSentFailed.
     */
    fun addMediaMessage(type: ChatMessage.MessageType, contentUri: Uri): Int {
        val msg = ChatMessage(type, null, contentUri, false)
        return addMessage(msg)
    }

    /**
     * A null Uri adds nothing and returns -1; thumbnail is also assigned after construction so the
     * bound row reads it from message.thumbnail.
     */
    fun addVideoMessage(type: ChatMessage.MessageType, contentUri: Uri?, thumbnail: String): Int {
        if (contentUri == null) {
            return -1
        }
        val message = ChatMessage(type, contentUri, thumbnail, false)
        message.thumbnail = thumbnail
        return addMessage(message)
    }

    /**
     * A null text adds nothing and returns -1; an empty string is still added, and its text view
     * is hidden on bind.
     */
    fun addTextMessage(type: ChatMessage.MessageType, msg: String?): Int {
        if (msg == null) {
            return -1
        }
        return addMessage(
            ChatMessage(
                type,
                msg,
                null,
                false
            )
        )
    }

    /**
     * Returns early when a Typing entry already exists, so repeated calls keep a single indicator.
     */
    fun addTypingIndicator() {
        if (messages!!.any { it.messageType == ChatMessage.MessageType.Typing }) {
            return
        }
        addMessage(ChatMessage(ChatMessage.MessageType.Typing, null, null, null, null, null, false))
    }

    /**
     * A missing createdAt counts as now, so such a message is never too old. For a message 61
     * minutes old, 3,660,000 ms exceeds 3,600,000, so the toast shows and true is returned.
     */
    private fun isTooOld(message: ChatMessage): Boolean {
        val now = System.currentTimeMillis()
        val msgTime = message.createdAt?.time ?: System.currentTimeMillis()
        // Older than one hour
        if (now - msgTime > 3600000L) {
            ToastUtil.showResource(R.string.message_expired)
            return true
        }
        return false
    }

    /**
     * End is included, so appending an end marker also clears the typing indicator.
     */
    private fun isYouMessage(message: ChatMessage): Boolean {
        return message.messageType == ChatMessage.MessageType.YouText ||
                message.messageType == ChatMessage.MessageType.YouImage ||
                message.messageType == ChatMessage.MessageType.YouVideo ||
                message.messageType == ChatMessage.MessageType.YouVoice ||
                message.messageType == ChatMessage.MessageType.End
    }

    /**
     * Looks up the reconnect link once per holder; setupReconnect wires it on each bind.
     */
    class EndViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val reconnectView: TextView

        init {
            reconnectView = itemView.findViewById<TextView>(R.id.reconnect)
        }
    }

    /**
     * Caches the You row's sub-views once, so binding only changes visibility, text and listeners.
     */
    class YouViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val container: RelativeLayout
        val timeView: TextView
        val imageView: ImageView
        val thumbnail: ImageView
        val textWrapper: LinearLayout
        val voiceWrapper: LinearLayout
        val videoWrapper: RelativeLayout
        val textView: TextView

        init {
            container = itemView.findViewById(R.id.container)
            timeView = itemView.findViewById(R.id.time)
            imageView = itemView.findViewById(R.id.image)
            textWrapper = itemView.findViewById(R.id.text_wrapper)
            textView = itemView.findViewById(R.id.text)
            voiceWrapper = itemView.findViewById(R.id.voice_wrapper)
            videoWrapper = itemView.findViewById(R.id.video_wrapper)
            thumbnail = itemView.findViewById(R.id.thumbnail)

        }
    }

    /**
     * Same views as YouViewHolder plus sentFailIcon, which onBindViewHolder shows for failed
     * messages.
     */
    class MeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val container: RelativeLayout
        val sentFailIcon: ImageView
        val timeView: TextView
        val imageView: ImageView
        val thumbnail: ImageView
        val textWrapper: LinearLayout
        val voiceWrapper: LinearLayout
        val videoWrapper: RelativeLayout
        val textView: TextView

        init {
            container = itemView.findViewById(R.id.container)
            sentFailIcon = itemView.findViewById(R.id.icon_sent_fail)
            timeView = itemView.findViewById(R.id.time)
            imageView = itemView.findViewById(R.id.image)
            textWrapper = itemView.findViewById(R.id.text_wrapper)
            textView = itemView.findViewById(R.id.text)
            voiceWrapper = itemView.findViewById(R.id.voice_wrapper)
            videoWrapper = itemView.findViewById(R.id.video_wrapper)
            thumbnail = itemView.findViewById(R.id.thumbnail)
        }
    }

    /**
     * Holds the header's warnings and the container whose visibility follows sendEnabled.
     */
    class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val container: LinearLayout
        val warnChatView: TextView
        val expiredWarnView: TextView

        init {
            container = itemView.findViewById<LinearLayout>(R.id.container)
            warnChatView = itemView.findViewById<TextView>(R.id.warn_chat)
            expiredWarnView = itemView.findViewById<TextView>(R.id.expired_warn)
        }
    }

    /**
     * animationView is started with smoothToShow the first time a Typing row is bound.
     */
    class TypingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val animationView: AVLoadingIndicatorView

        init {
            animationView = itemView.findViewById(R.id.animation)
        }
    }

}
