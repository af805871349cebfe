/*
 * Runs one chat conversation screen: it inflates the chat layout, attaches a ChatPresenter for
 * network work, and keeps the message list, input bar, floating media menu and side drawer in step
 * with a ChatRoom that a subclass supplies. onCreate prepares the binding, presenter, own token
 * and device id, and the subclass then sets chatRoom and calls init(), which copies room fields,
 * subscribes to EventBus events and loads the first page of stored history. Text, image, voice and
 * video sends go through the presenter, and its results return through the ChatView callbacks,
 * which write local records through ChatMessageDao and ChatRoomCache. The fields chatting,
 * partnerId, partnerToken and meToken gate every send path, and onDestroy writes sendCount and
 * read markers back into the room.
 */
package app.chat

import android.app.Activity
import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.media.ThumbnailUtils
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Size
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lordenor.die.R
import app.chat.cache.ChatRoomCache
import app.chat.cache.FriendCache
import chat.callback.ChatCallback
import app.chat2.ChatMessageDao
import app.databinding.ActivityChatBinding
import app.databinding.ChatHeaderBinding
import app.dialog.DialogBuilder
import app.event.ChatMessageEvent
import app.event.ChatRoomEvent
import app.event.EventBus
import app.event.FriendAddedEvent
import app.event.FriendEvent
import app.event.FriendRequestedEvent
import app.event.NetworkChangeEvent
import app.event.TokenChangedEvent
import app.event.TypingEvent
import app.helpers.DeviceInfo
import app.helpers.CacheManager
import app.helpers.Logger
import app.helpers.PermissionUtils
import app.helpers.SessionUtils
import app.util.ToastUtil
import app.helpers.VideoFileUtils
import app.net.api.ApiClient
import app.prefs.AppPreferences
import app.ui2.DialogActivity
import app.ui.callback.OnTextSelectedListener
import app.ui.hideKeyboard
import app.ui.setOnTextChangeListener
import app.ui.setOnThrottledClickListener
import compression.CompressionListener
import compression.VideoCompressor
import com.abedelazizshe.lightcompressorlibrary.VideoQuality
import com.abedelazizshe.lightcompressorlibrary.config.Configuration
import com.getbase.floatingactionbutton.FloatingActionsMenu
import com.mlsdev.rximagepicker.RxImageConverters
import com.mlsdev.rximagepicker.RxImagePicker
import com.mlsdev.rximagepicker.Sources
import com.lordenor.base.BaseApplication
import com.lordenor.base.model.Chat
import com.lordenor.base.model.ChatMessage
import com.lordenor.base.model.ChatRoom
import com.lordenor.base.model.Disconnect
import com.lordenor.base.model.Friend
import com.lordenor.base.model.Gender
import com.lordenor.base.model.PointProperties
import com.lordenor.base.model.PointProperty
import com.lordenor.base.model.Report
import com.lordenor.base.model.SaveMessage
import com.lordenor.base.model.SimpleMessage
import com.lordenor.base.model.Typing
import com.squareup.picasso.Picasso
import com.yalantis.ucrop.UCrop
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import com.trello.rxlifecycle3.android.ActivityEvent

abstract class ChatBaseActivity : DialogActivity(), ChatView, OnTextSelectedListener, ChatCallback {
    /**
     * Holds the reconnect dialog built in onReconnectClick; while it is showing, further reconnect
     * taps return at once, so a second copy never stacks on top.
     */
    private var pendingDialog: Dialog? = null
    /**
     * Created and attached in onCreate and detached in onDestroy; every caller either null-checks
     * it or uses a safe call, so calls outside that window do nothing.
     */
    protected var presenter: ChatPresenter<ChatView>? = null
        private set
    protected var binding: ActivityChatBinding? = null
        private set
    protected var includeBinding: ChatHeaderBinding? = null
        private set
    protected var adapter: ChatAdapter? = null
        private set
    /**
     * Must be set by the subclass before init() runs. When it is null, most handlers return early
     * and onRefreshNeeded hides every drawer option. onChatRoomEvent replaces it with the cached
     * copy of the same room.
     */
    protected var chatRoom: ChatRoom? = null
    /**
     * Counts successful text sends in this room. init restores it from the room and onDestroy
     * writes it back, so the count survives leaving the screen; the first and second sends trigger
     * extra presenter calls in onMessageSent.
     */
    private var sendCount = 0
    /**
     * Length of the input text after the last change; a typing notice goes out only when this is 0
     * and the new text is non-empty.
     */
    protected var inputLength = 0
    protected var myType = 0
        private set
    /**
     * True while the partner session is live. It gates the send button, the typing notice, voice
     * and video sends and the block dialog; an End message or a successful disconnect clears it,
     * and onMessageAdded sets it again.
     */
    protected var chatting = false
    /**
     * Set before an older page is requested and cleared when the DAO result arrives, so repeated
     * upward scroll events do not start overlapping loads.
     */
    protected var loadingHistory = false
    protected var meToken: String? = null
    protected var deviceId: String? = null
        private set
    protected var partnerToken: String? = null
        private set
    protected var partnerId: String? = null
        private set
    /**
     * Text of the first successful send in this room, kept so that saveMessage can send it
     * together with the second one.
     */
    private var firstMessage: String? = null
    private var requestDialog: Dialog? = null
    /**
     * The network-error dialog; showDisconnectDialog checks it to avoid stacking, and onPause
     * dismisses it.
     */
    protected var alertDialog: Dialog? = null
    /**
     * At most one confirm dialog (report, friend request, block, delete, leave or friend limit) is
     * tracked here; each builder dismisses the previous one first.
     */
    private var confirmDialog: Dialog? = null
    /**
     * Built at field initialisation with the activity as context; the scroll listener reads its
     * first visible position to decide when to load older history.
     */
    protected var layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        private set

    /**
     * Registered as a field initialiser, so registration happens while the activity is
     * constructed, as the Activity Result API requires. A picked video URI is passed to sendVideo,
     * which re-checks the chat state before doing anything.
     */
    private val videoPicker = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            sendVideo(result.data?.data)
        }
    }

    /**
     * Builds the binding before anything touches views, then attaches the presenter before calling
     * its onStart. init() is not called here; the subclass calls it once chatRoom is set.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupBinding()

        presenter = ChatPresenter<ChatView>().also { it.attach(this) }
        presenter?.onStart()

        AppPreferences.getUser()
        meToken = AppPreferences.getToken()
        // The device id is later used as the session id in the Disconnect request sent from the
        // leave dialog.
        deviceId = DeviceInfo.getDeviceId(BaseApplication.context)
    }

    /**
     * Inflates with no parent and no attachment, then hands the root to setContentView;
     * includeBinding is the included header binding that also holds the drawer option rows.
     */
    private fun setupBinding() {
        binding = DataBindingUtil.inflate(layoutInflater, R.layout.activity_chat, null, false)
        includeBinding = binding?.includeHeader
        setContentView(binding?.root)
    }

    /**
     * Copies partner token, id, chatting flag and send count from the room, then wires listeners
     * and subscriptions, then builds the list and header. setupList must run before loadHistory,
     * because loadHistory returns early unless adapter?.hasMore is true, and before setupList the
     * adapter is null.
     */
    protected fun init() {
        if (chatRoom != null) {
            partnerToken = chatRoom?.friendToken
            partnerId = chatRoom?.friendId
            chatting = chatRoom?.isChatting == true
            sendCount = chatRoom?.sendCount ?: 0
            // Clears the room's hasLastMessage flag on entry and saves the room, so the cache sees
            // the change.
            if (chatRoom?.hasLastMessage == true) {
                chatRoom?.hasLastMessage = false
                chatRoom?.let { ChatRoomCache.updateRoom(it) }
            }
            // A friend request that arrived while the screen was closed is shown as the accept or
            // ignore banner.
            if (chatRoom?.gotFriendRequest == true) {
                binding?.addFriendLayout?.visibility = View.VISIBLE
            }
        }
        setupClickListeners()

        // Each subscription below is cut off by bindUntilEvent, observed on the main thread
        // because every handler touches views, and registered with addDisposable; the empty error
        // lambdas mean an error simply ends that stream.
        EventBus.listen(ChatMessageEvent::class.java)
            .compose(bindUntilEvent(ActivityEvent.DESTROY))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ event -> onChatHistoryEvent(event) }, {
            }).addDisposable()
        // Unlike the other subscriptions, this one is bound until ActivityEvent.PAUSE, not ActivityEvent.DESTROY.
        EventBus.listen(NetworkChangeEvent::class.java)
            .compose(bindUntilEvent(ActivityEvent.PAUSE))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ event -> onNetworkChanged(event) }, {
            }).addDisposable()
        EventBus.listen(FriendRequestedEvent::class.java)
            .compose(bindUntilEvent(ActivityEvent.DESTROY))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ event -> onRequestFriendEvent(event) }, {
            }).addDisposable()
        EventBus.listen(FriendAddedEvent::class.java)
            .compose(bindUntilEvent(ActivityEvent.DESTROY))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ event -> onAcceptFriendEvent(event) }, {
            }).addDisposable()
        EventBus.listen(TypingEvent::class.java)
            .compose(bindUntilEvent(ActivityEvent.DESTROY))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ event -> onTypingEvent(event) }, {
            }).addDisposable()
        EventBus.listen(TokenChangedEvent::class.java)
            .compose(bindUntilEvent(ActivityEvent.DESTROY))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ event -> onRefreshToken(event) }, {
            }).addDisposable()
        // Null events are filtered out before they reach the handler.
        EventBus.listen(ChatRoomEvent::class.java)
            .filter { message -> message != null }
            .compose(bindUntilEvent(ActivityEvent.DESTROY))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ event -> onChatRoomEvent(event) }, {
            }).addDisposable()
        EventBus.listen(FriendEvent::class.java)
            .filter { message -> message != null }
            .compose(bindUntilEvent(ActivityEvent.DESTROY))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ event -> onFriendEvent(event) }, {
            }).addDisposable()

        // Expanding the media menu checks permissions, hides the keyboard and shows the overlay;
        // tapping the overlay hides it and collapses the menu, and collapsing hides the overlay
        // again.
        binding?.fabMenu?.setOnFloatingActionsMenuUpdateListener(
            object : FloatingActionsMenu.OnFloatingActionsMenuUpdateListener {
                override fun onMenuExpanded() {
                    PermissionUtils.check(this@ChatBaseActivity)
                    binding?.inputEdit?.let { it.hideKeyboard() }
                    showOverlay()
                }

                override fun onMenuCollapsed() {
                    hideOverlay()
                }
            })
        binding?.overlay?.setOnClickListener {
            hideOverlay()
            binding?.fabMenu?.collapse()
        }

        // Input starts enabled only when the room says the chat is live; refreshOptionLayout
        // repeats this from the same flag a few steps later.
        if (chatRoom != null) {
            setSendLayoutEnabled(chatRoom?.isChatting == true)
        }
        setupList()
        bindHeader()
        setupToolbar()
        onRefreshNeeded()
        refreshOptionLayout()
        loadHistory(true)
    }

    protected fun setupToolbar() {
        binding?.toolbar?.setNavigationIcon(R.drawable.ic_back)
        binding?.toolbar?.setNavigationOnClickListener { finish() }

        binding?.menuButton?.setOnClickListener { onDrawerButtonClick() }
    }

    /**
     * Attaches the shared layout manager and a new ChatAdapter, which receives this activity for
     * both of its constructor parameters.
     */
    private fun setupList() {
        binding?.list?.layoutManager = layoutManager
        val chatAdapter = ChatAdapter(this, this)
        adapter = chatAdapter
        binding?.list?.adapter = chatAdapter

        // When the list's bottom edge moves up (for example, from 1800 to 1100 px as the keyboard
        // opens), the scroll to the last row is posted, so it runs after the new layout pass.
        binding?.list?.addOnLayoutChangeListener { _, _, _, _, bottom, _, _, _, oldBottom ->
            if (bottom < oldBottom) {
                binding?.list?.post { scrollListToEnd() }
            }
        }

        binding?.list?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // A negative dy means the user is scrolling toward older messages; a page is
                // loaded only when the first row is visible, no load is running and the adapter
                // reports more history.
                if (dy < 0 && !loadingHistory && layoutManager.findFirstVisibleItemPosition() == 0) {
                    if (adapter?.hasMore == true) {
                        loadingHistory = true
                        loadHistory(false)
                    }
                }
            }
        })
    }

    private fun setupClickListeners() {
        // A typing notice is considered only when the own token, partner id and room exist and the
        // chat is live, and never for a blocked friend.
        binding?.inputEdit?.setOnTextChangeListener {
            if (meToken != null && partnerId != null && chatting && chatRoom != null) {
                val friend = FriendCache.getFriendById(chatRoom?.friendId)
                // Tell the partner once when the input goes from empty to non-empty
                if (binding?.inputEdit?.text.toString().length > 0 && inputLength == 0 && presenter != null &&
                    (friend == null || !friend.isBlocked)
                ) {
                    // In the meOpenChat, meFindFriend and meReconnect states no typing notice is
                    // sent, and the return also skips updating inputLength.
                    if (chatRoom?.chatRoomState == ChatRoom.ChatRoomState.meOpenChat) return@setOnTextChangeListener
                    if (chatRoom?.chatRoomState == ChatRoom.ChatRoomState.meFindFriend) return@setOnTextChangeListener
                    if (chatRoom?.chatRoomState == ChatRoom.ChatRoomState.meReconnect) return@setOnTextChangeListener
                    partnerId?.let { id ->
                        val partnerIdValue = if (TextUtils.isEmpty(partnerId)) 0L else id.toLong()
                        presenter?.sendTyping(
                            Typing(partnerToken, partnerIdValue, myType, SessionUtils.appVersionCode)
                        )
                    }
                }
                // Updated on every qualifying change, so clearing the input back to 0 arms the
                // next typing notice.
                inputLength = binding?.inputEdit?.text.toString().length
            }
        }

        // With a live chat, empty text is ignored and canSend may refuse with a toast; the input
        // is cleared before the send, and the bubble appears only when onMessageSent reports back.
        // Without a live chat, the tap disables the input bar.
        binding?.sendButton?.setOnThrottledClickListener {
            if (meToken != null && partnerId != null && chatting) {
                val text = binding?.inputEdit?.text.toString()
                if (!TextUtils.isEmpty(text) && chatRoom != null) {
                    if (!canSend()) return@setOnThrottledClickListener
                    binding?.inputEdit?.setText("")
                    sendTextToServer(text)
                }
                return@setOnThrottledClickListener
            }
            setSendLayoutEnabled(false)
        }

        // Gallery and camera picks require canSend and granted permissions; the crop result later
        // arrives through onActivityResult.
        binding?.galleryFab?.setOnThrottledClickListener {
            if (!canSend()) return@setOnThrottledClickListener
            if (!PermissionUtils.check(this)) return@setOnThrottledClickListener
            pickImage(Sources.GALLERY)
            closeMenu()
        }

        binding?.cameraImageFab?.setOnThrottledClickListener {
            if (!canSend()) return@setOnThrottledClickListener
            if (!PermissionUtils.check(this)) return@setOnThrottledClickListener
            pickImage(Sources.CAMERA)
            closeMenu()
        }

        // Unlike the image buttons, these two collapse the menu before the permission check, so
        // the menu closes even when permission is missing.
        binding?.videoCameraFab?.setOnThrottledClickListener {
            if (!canSend()) return@setOnThrottledClickListener
            closeMenu()
            if (!PermissionUtils.check(this)) return@setOnThrottledClickListener
            onVoiceRecordClick()
        }

        binding?.videoPickFab?.setOnThrottledClickListener {
            if (!canSend()) return@setOnThrottledClickListener
            closeMenu()
            if (!PermissionUtils.check(this)) return@setOnThrottledClickListener
            // Clears the video cache before a new pick is launched.
            CacheManager.instance.clearVideoCache()
            pickVideo()
        }

        // Ignoring a request clears the room flag and persists it, so init does not show the
        // banner again.
        binding?.ignoreButton?.setOnThrottledClickListener {
            if (chatRoom == null) return@setOnThrottledClickListener
            chatRoom?.gotFriendRequest = false
            chatRoom?.let { ChatRoomCache.updateRoom(it) }
            binding?.addFriendLayout?.visibility = View.GONE
        }

        binding?.acceptButton?.setOnThrottledClickListener {
            // checkFriendLimit shows its own dialog and returns true when the friend list is full;
            // only below the limit is the banner cleared and the request accepted.
            if (!checkFriendLimit() && chatRoom != null) {
                chatRoom?.gotFriendRequest = false
                chatRoom?.let { ChatRoomCache.updateRoom(it) }
                binding?.addFriendLayout?.visibility = View.GONE
                if (presenter != null) {
                    presenter?.acceptFriend(chatRoom?.friendId)
                }
            }
        }

        binding?.laterButton?.setOnThrottledClickListener {
            binding?.findFriendLayout?.visibility = View.GONE
        }

        // Sets the stored preference, after which refreshOptionLayout shows the compact
        // findFriendStatus instead of this layout.
        binding?.neverAskButton?.setOnThrottledClickListener {
            AppPreferences.setNoMoreShowFindFriendWarn(true)
            binding?.findFriendLayout?.visibility = View.GONE
        }
    }

    private fun onDrawerButtonClick() {
        binding?.inputEdit?.let { it.hideKeyboard() }
        binding?.drawerLayout?.openDrawer(Gravity.END)
    }

    private fun resetInput() {
        binding?.inputEdit?.let { it.hideKeyboard() }
        binding?.inputEdit?.setText("")
        setSendLayoutEnabled(false)
        closeMenu()
    }

    private fun showOverlay() { binding?.overlay?.visibility = View.VISIBLE }
    private fun hideOverlay() { binding?.overlay?.visibility = View.GONE }
    private fun closeDrawer() { binding?.drawerLayout?.closeDrawer(Gravity.END) }
    private fun closeMenu() { hideOverlay(); binding?.fabMenu?.collapse() }
    /**
     * Turns the menu, send button and input on or off together; disabling also clears any text
     * already typed.
     */
    private fun setSendLayoutEnabled(enabled: Boolean) {
        binding?.fabMenu?.isEnabled = enabled
        binding?.sendButton?.isEnabled = enabled
        binding?.inputEdit?.isEnabled = enabled
        if (!enabled) binding?.inputEdit?.setText("")
    }
    /**
     * Scrolls to index itemCount - 1, the last row.
     */
    private fun scrollListToEnd() {
        binding?.list?.let { it.scrollToPosition((adapter?.itemCount ?: 0) - 1) }
    }
    private fun pickVideo() {
        val intent = Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI)
        videoPicker.launch(intent)
    }
    /**
     * UCrop.getOutput yields the cropped image URI that was set as the destination in
     * loadImageUri.
     */
    private fun handleCropResult(data: Intent?) {
        if (data != null) {
            sendImage(UCrop.getOutput(data))
        }
    }
    /**
     * Each picked URI goes to loadImageUri for cropping; picker errors are ignored.
     */
    private fun pickImage(from: Sources) {
        RxImagePicker.with(this).requestImage(from)
            .subscribe({ uri -> loadImageUri(uri) }, {
            })
    }
    /**
     * Creates an empty destination file named by the current time in milliseconds under
     * cacheDir/images, then starts UCrop, whose result comes back to onActivityResult with
     * UCrop.REQUEST_CROP. Any exception is only logged, and no crop screen opens.
     */
    private fun loadImageUri(uri: Uri) {
        try {
            val dir = File(cacheDir, "images")
            dir.mkdirs()
            val file = File(dir, System.currentTimeMillis().toString() + ".jpg")
            file.createNewFile()
            UCrop.of(uri, Uri.fromFile(file)).start(this)
        } catch (e: Exception) {
            Logger.log("haha", "e : $e")
        }
    }
    /**
     * Adds a placeholder row first and keeps its position, so a later failure can flag that exact
     * row. The URI is copied into a new pictures file, compressed by CacheManager and uploaded as
     * the multipart field "image".
     */
    private fun sendImage(uri: Uri?) {
        if (adapter == null || uri == null) return
        val position = adapter?.addMediaMessage(ChatMessage.MessageType.MeImage, uri) ?: return
        val sub = RxImageConverters.uriToFile(this, uri, createImageFile())
            .map { file -> CacheManager.instance.compressImage(this, file) }
            .subscribe({ file ->
                if (presenter != null && file != null) {
                    presenter?.sendImage(position, partnerId, partnerToken,
                        ApiClient.createFilePart("image", file))
                }
            }, {
            })
        sub.addDisposable()
    }
    /**
     * Files go to the app's external pictures directory, named by the current time in
     * milliseconds.
     */
    private fun createImageFile(): File {
        val dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        return File(dir, System.currentTimeMillis().toString() + ".png")
    }
    /**
     * Chooses how many rows to fetch: fewer than 30 rows loaded gives 30, 30 to 300 gives the
     * current count, and more gives 300. For example, 12 rows → 30, 45 → 45 and 500 → 300.
     */
    private fun historyCount(): Int {
        return if (adapter != null && (adapter?.itemCount ?: 0) >= DEFAULT_PAGE_SIZE)
            (if ((adapter?.itemCount ?: 0) > MAX_PAGE_SIZE) MAX_PAGE_SIZE else (adapter?.itemCount ?: 0))
        else DEFAULT_PAGE_SIZE
    }
    /**
     * The first load starts from Long.MAX_VALUE, which means newest first, while later loads start
     * below the adapter's getLatestId(). A full page (30 asked, 30 returned) leaves hasMore true,
     * and a short page (12 of 30) or a null result ends paging.
     */
    private fun loadHistory(init: Boolean) {
        if (chatRoom == null) return
        if (adapter?.hasMore != true) return
        var lastId = Long.MAX_VALUE
        if (!init) {
            adapter?.let { lastId = it.getLatestId() }
        }
        val count = historyCount()
        chatRoom?.id?.let { roomId ->
            ChatMessageDao.instance.getMessages(roomId, lastId, count)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ messages ->
                    loadingHistory = false
                    if (messages == null) {
                        adapter?.hasMore = false
                        return@subscribe
                    }

                    adapter?.hasMore = messages.size == count
                    adapter?.prependMessages(messages.filterNotNull())

                    // After prepending older rows, the list scrolls to index messages.size, next
                    // to the rows that were on screen; on the first load it jumps straight to the
                    // newest row.
                    if (!init) {
                        binding?.list?.smoothScrollToPosition(messages.size)
                    } else if (init && messages.size > 0) {
                        binding?.list?.scrollToPosition(messages.size - 1)
                    }
                }, {
                }).addDisposable()
        }
    }
    /**
     * Returns the language code of the configuration's primary locale.
     */
    protected fun getDeviceLanguage(): String? {
        return resources.configuration.locale?.language
    }
    /**
     * Replaces the list with a fixed sample conversation built from string resources. The sample
     * image is chosen by device language: one for "ko", one shared by five listed languages, and a
     * third for all others. It is reached from testLayout1 in the drawer.
     */
    private fun loadTestMessages1() {
        adapter?.setMessages(ArrayList())
        val list = ArrayList<ChatMessage>()
        list.add(ChatMessage(ChatMessage.MessageType.MeText, getString(R.string.test_text_1_1), false))
        list.add(ChatMessage(ChatMessage.MessageType.YouText, getString(R.string.test_text_1_2), false))
        list.add(ChatMessage(ChatMessage.MessageType.YouText, getString(R.string.test_text_1_3), false))
        val language = resources.configuration.locale.language
        val imageUrl = when (language) {
            "ko" -> "https://images.pexels.com/photos/33053/dog-young-dog-small-dog-maltese.jpg?auto=compress&cs=tinysrgb&dpr=2&h=750&w=1260"
            "ja", "ms", "th", "vi", "zh" -> "https://images.pexels.com/photos/1382731/pexels-photo-1382731.jpeg?auto=compress&cs=tinysrgb&dpr=2&h=750&w=1260"
            else -> "https://images.pexels.com/photos/388517/pexels-photo-388517.jpeg?auto=compress&cs=tinysrgb&dpr=2&h=750&w=1260"
        }
        list.add(ChatMessage(ChatMessage.MessageType.YouImage, imageUrl, null, false))
        list.add(ChatMessage(ChatMessage.MessageType.MeText,
            getString(R.string.test_text_1_4) + "\ud83d\ude0d", false))
        adapter?.prependMessages(list)
    }
    /**
     * Clears the list and shows a second fixed sample with a text, a voice row with no content,
     * another text and a video row carrying only a thumbnail URL.
     */
    private fun loadTestMessages2() {
        adapter?.setMessages(ArrayList())
        val videoMessage = ChatMessage(ChatMessage.MessageType.YouVideo, null as String?, null as Uri?, false)
        videoMessage.thumbnail = "https://files.example/thumbnail.jpg"
        val list = ArrayList<ChatMessage>()
        list.add(ChatMessage(ChatMessage.MessageType.MeText, getString(R.string.test_text_2_1), false))
        list.add(ChatMessage(ChatMessage.MessageType.MeVoice, null as String?, null as Uri?, false))
        list.add(ChatMessage(ChatMessage.MessageType.YouText, getString(R.string.test_text_2_2), false))
        list.add(videoMessage)
        adapter?.prependMessages(list)
    }
    /**
     * Shows status banners from the room state: the open-chat notice for youOpenChat and the
     * reconnect text for youReconnect. For youFindFriend, the small status is shown once the user
     * has chosen never to see the warning, and the full warning layout is shown otherwise.
     * Finally, chatting is re-read from the room and the input bar follows it.
     */
    private fun refreshOptionLayout() {
        if (includeBinding != null) { updateTitle(); refreshTypeHint() }
        if (binding?.openChatStatus != null && chatRoom != null) {
            binding?.openChatStatus?.visibility =
                if (chatRoom!!.chatRoomState == ChatRoom.ChatRoomState.youOpenChat) View.VISIBLE else View.GONE
            if (AppPreferences.isNoMoreShowFindFriendWarn()) {
                binding?.findFriendStatus?.visibility =
                    if (chatRoom?.chatRoomState == ChatRoom.ChatRoomState.youFindFriend) View.VISIBLE else View.GONE
            } else {
                binding?.findFriendLayout?.visibility =
                    if (chatRoom?.chatRoomState == ChatRoom.ChatRoomState.youFindFriend) View.VISIBLE else View.GONE
            }
        }
        if (binding?.reconnectText != null && chatRoom != null) {
            binding?.reconnectText?.visibility =
                if (chatRoom!!.chatRoomState == ChatRoom.ChatRoomState.youReconnect) View.VISIBLE else View.GONE
        }
        if (chatRoom != null) { chatting = chatRoom?.isChatting == true; setSendLayoutEnabled(chatting) }
    }
    /**
     * After a successful send, any state other than Chat or the three me* states becomes Chat and
     * is saved; for example, youOpenChat becomes Chat, while meReconnect is kept.
     */
    private fun updateChatStatus() {
        val room = chatRoom ?: return
        val state = room.chatRoomState
        if (state != ChatRoom.ChatRoomState.Chat && state != ChatRoom.ChatRoomState.meOpenChat &&
            state != ChatRoom.ChatRoomState.meFindFriend && state != ChatRoom.ChatRoomState.meReconnect
        ) {
            room.chatRoomState = ChatRoom.ChatRoomState.Chat
            ChatRoomCache.updateRoom(room)
        }
    }
    /**
     * The room type picks the hint text, but a known friend who is not blocked always overrides it
     * with finding_mode. With no text, or no room or type, the hint is hidden.
     */
    private fun refreshTypeHint() {
        if (chatRoom == null || chatRoom!!.chatRoomType == null) {
            includeBinding?.typeHint?.visibility = View.GONE; return
        }
        var text: String? = null
        when (chatRoom?.chatRoomType) {
            ChatRoom.ChatRoomType.openChat -> text = getString(R.string.both_open_chat)
            ChatRoom.ChatRoomType.findFriend -> text = getString(R.string.free_mode)
            else -> {}
        }
        val friend = FriendCache.getFriendById(chatRoom?.friendId)
        if (friend != null && !friend.isBlocked) {
            text = getString(R.string.finding_mode)
        }
        if (!TextUtils.isEmpty(text)) {
            includeBinding?.typeHint?.text = text
            includeBinding?.typeHint?.visibility = View.VISIBLE
        } else {
            includeBinding?.typeHint?.visibility = View.GONE
        }
    }
    /**
     * The avatar initial is the first character of the name, or empty when the room has no name.
     */
    private fun updateTitle() {
        if (chatRoom != null && binding != null) {
            val name = chatRoom?.name ?: ""
            binding?.titleText?.text = name
            includeBinding?.nameText?.text = name
            includeBinding?.avatarInitial?.text = name.take(1)
        }
    }
    /**
     * With a room image, Picasso loads it sized to the view and the initial is hidden; without
     * one, the initial letter is shown instead.
     */
    private fun bindHeader() {
        if (chatRoom != null && !TextUtils.isEmpty(chatRoom?.image)) {
            Picasso.get().load(chatRoom?.image).fit().into(includeBinding?.avatarImage)
            includeBinding?.avatarInitial?.visibility = View.GONE
            includeBinding?.avatarImage?.visibility = View.VISIBLE
        } else {
            includeBinding?.avatarInitial?.visibility = View.VISIBLE
            includeBinding?.avatarImage?.visibility = View.GONE
        }
        // Gender is shown only on Korean devices and only when the room has a gender other than
        // Anyone.
        if (chatRoom != null && chatRoom?.gender != null &&
            chatRoom?.gender != Gender.Anyone && DeviceInfo.isKorean) {
            includeBinding?.genderText?.visibility = View.VISIBLE
            includeBinding?.genderText?.text = getString(
                if (chatRoom?.gender == Gender.Male) R.string.male else R.string.female
            )
        } else {
            includeBinding?.genderText?.visibility = View.GONE
        }

        // Set click listeners for sidebar menu options
        includeBinding?.let { h ->
            h.exitLayout.setOnThrottledClickListener {
                closeDrawer()
                onExitConfirmed()
            }
            h.leaveLayout.setOnThrottledClickListener {
                closeDrawer()
                showLeaveDialog()
            }
            h.videoRequestLayout.setOnThrottledClickListener {
                closeDrawer()
                onSendVideoRequest()
            }
            h.blockLayout.setOnThrottledClickListener {
                closeDrawer()
                showBlockDialog()
            }
            h.reportLayout.setOnThrottledClickListener {
                closeDrawer()
                showReportDialog()
            }
            h.friendRequestLayout.setOnThrottledClickListener {
                closeDrawer()
                showFriendRequestDialog()
            }
            h.deleteLayout.setOnThrottledClickListener {
                closeDrawer()
                showDeleteDialog()
            }
            // This row is visible only for a blocked friend (see onRefreshNeeded); tapping it
            // unblocks that friend.
            h.friendBlockLayout.setOnThrottledClickListener {
                closeDrawer()
                if (chatRoom == null) return@setOnThrottledClickListener
                val friend = FriendCache.getFriendById(chatRoom?.friendId) ?: return@setOnThrottledClickListener
                if (presenter != null) {
                    presenter?.setFriendState(friend, false)
                }
            }
            h.testLayout1.setOnThrottledClickListener {
                closeDrawer()
                loadTestMessages1()
                binding?.titleText?.setText(R.string.finding_mode)
            }
            h.testLayout2.setOnThrottledClickListener {
                closeDrawer()
                loadTestMessages2()
                binding?.titleText?.setText(R.string.finding_mode)
            }
        }
    }

    /**
     * Refuses with a toast while the room is in one of the three me* states or when the partner is
     * a blocked friend; a partner not in FriendCache is allowed.
     */
    private fun canSend(): Boolean {
        if (chatRoom == null) return false
        val state = chatRoom?.chatRoomState
        if (state == ChatRoom.ChatRoomState.meOpenChat || state == ChatRoom.ChatRoomState.meFindFriend ||
            state == ChatRoom.ChatRoomState.meReconnect) {
            ToastUtil.showResource(R.string.both_open_or_free_notice); return false
        }
        val friend = FriendCache.getFriendById(chatRoom?.friendId)
        if (friend != null && friend.isBlocked) {
            ToastUtil.showResource(R.string.can_not_chat_when_blocked); return false
        }
        return true
    }

    /**
     * A failed text is resent after its stored row is deleted (id 0 means it was never stored), so
     * no duplicate remains. Image and video resends reuse the original URI and add a new row, and
     * voice resends reuse the recorded file path.
     */
    override fun onResendMessage(message: ChatMessage) {
        when (message.messageType) {
            ChatMessage.MessageType.MeText -> {
                if (message.id != 0L) ChatMessageDao.instance.deleteByIdAsync(message.id)
                sendTextToServer(message.content)
            }
            ChatMessage.MessageType.MeImage -> sendImage(message.imageUri)
            ChatMessage.MessageType.MeVoice -> onTextSelected(message.contentUrl ?: return)
            ChatMessage.MessageType.MeVideo -> sendVideo(message.videoUri)
            else -> {}
        }
    }
    /**
     * Without a partner id, the chat is addressed by token alone, and with neither value nothing
     * is sent. Either way, the bubble is stored only when onMessageSent reports the result.
     */
    private fun sendTextToServer(text: String?) {
        if (text == null) return
        if (presenter != null) {
            if (TextUtils.isEmpty(partnerId)) {
                if (TextUtils.isEmpty(partnerToken)) return
                presenter?.sendChat(Chat(partnerToken, text))
            } else {
                presenter?.sendChat(Chat(partnerToken, partnerId, text))
            }
        }
    }

    /**
     * The text here is the path of a recorded audio file. A MeVoice row is added first and its
     * position is passed along, so the presenter's result can find it; the upload field name is
     * "audio".
     */
    override fun onTextSelected(text: String) {
        if (meToken != null && !TextUtils.isEmpty(partnerId) && chatting) {
            val file = File(text)
            val position = adapter?.addMessage(ChatMessage(ChatMessage.MessageType.MeVoice, text, null as Uri?, false)) ?: return
            presenter?.sendVoice(position, partnerId, partnerToken,
                ApiClient.createFilePart("audio", file))
        }
    }

    /**
     * Sets the drawer options from the partner's relationship. With no room, everything is hidden.
     * A blocked friend gets the notice plus the unblock row only, a friend gets report and delete,
     * and anyone else gets block and delete.
     */
    override fun onRefreshNeeded() {
        val room = chatRoom
        if (room == null) {
            includeBinding?.blockLayout?.visibility = View.GONE
            includeBinding?.reportLayout?.visibility = View.GONE
            includeBinding?.friendBlockLayout?.visibility = View.GONE
            includeBinding?.deleteLayout?.visibility = View.GONE
            binding?.blockedNotice?.visibility = View.GONE
            includeBinding?.friendRequestLayout?.visibility = View.GONE
            return
        }
        val friend = FriendCache.getFriendById(room.friendId)
        // A friend request can be sent to anyone who is not a friend yet.
        includeBinding?.friendRequestLayout?.visibility = if (friend == null) View.VISIBLE else View.GONE
        when {
            friend != null && friend.isBlocked -> {
                binding?.blockedNotice?.setText(R.string.can_not_chat_when_blocked)
                binding?.blockedNotice?.visibility = View.VISIBLE
                includeBinding?.blockLayout?.visibility = View.GONE
                includeBinding?.reportLayout?.visibility = View.GONE
                includeBinding?.friendBlockLayout?.visibility = View.VISIBLE
                includeBinding?.deleteLayout?.visibility = View.GONE
            }
            friend != null -> {
                binding?.blockedNotice?.visibility = View.GONE
                includeBinding?.blockLayout?.visibility = View.GONE
                includeBinding?.reportLayout?.visibility = View.VISIBLE
                includeBinding?.friendBlockLayout?.visibility = View.GONE
                includeBinding?.deleteLayout?.visibility = View.VISIBLE
            }
            else -> {
                binding?.blockedNotice?.visibility = View.GONE
                includeBinding?.blockLayout?.visibility = View.VISIBLE
                includeBinding?.reportLayout?.visibility = View.GONE
                includeBinding?.friendBlockLayout?.visibility = View.GONE
                includeBinding?.deleteLayout?.visibility = View.VISIBLE
            }
        }
    }

    /**
     * The partner accepted a reconnect: the chat is live again and the room state becomes
     * meReconnect. The stored row with the adapter's last message id is deleted and the end marker
     * removed, then the message goes through the normal success path.
     */
    override fun onMessageAdded(message: SimpleMessage) {
        chatting = true
        chatRoom?.isChatting = true
        chatRoom?.chatRoomState = ChatRoom.ChatRoomState.meReconnect
        setSendLayoutEnabled(true)
        val lastMessageId = adapter?.getLastMessageId() ?: 0L
        if (lastMessageId != 0L) {
            ChatMessageDao.instance.deleteByIdAsync(lastMessageId)
            adapter?.removeEndMarker()
        }
        onMessageSent(message, true)
    }

    /**
     * On success, the room state is first moved to Chat. The first text is counted and remembered,
     * the second is sent with the first through saveMessage, and later texts only get stored.
     * Media sends store a fixed "sent" text as the room's last message.
     */
    override fun onMessageSent(message: SimpleMessage, isSuccess: Boolean) {
        if (isSuccess) {
            updateChatStatus()
            when (message.chatMessageType) {
                SimpleMessage.ChatMessageType.Text -> {
                    appendSentText(message.text, false)
                    sendCount++
                    if (sendCount == 1) {
                        presenter?.countFirstMessage(message.text)
                        firstMessage = message.text
                    } else if (sendCount == 2) {
                        saveMessage(message.text)
                    }
                }
                SimpleMessage.ChatMessageType.Image -> appendMeText(getString(R.string.chat_image_sent))
                SimpleMessage.ChatMessageType.Audio -> appendMeText(getString(R.string.chat_voice_sent))
                SimpleMessage.ChatMessageType.Video -> appendMeText(getString(R.string.chat_video_sent))
                else -> {}
            }
        } else {
            // On failure, a text is stored with its failed flag set, while media rows are flagged
            // through the position captured when the row was added.
            when (message.chatMessageType) {
                SimpleMessage.ChatMessageType.Text -> {
                    appendSentText(message.text, true)
                    ToastUtil.showResource(R.string.message_send_failed)
                }
                SimpleMessage.ChatMessageType.Image -> {
                    adapter?.setSentFailed(message.position, true)
                    ToastUtil.showMessage(getString(R.string.fail_send_image))
                }
                SimpleMessage.ChatMessageType.Audio -> {
                    adapter?.setSentFailed(message.position, true)
                    ToastUtil.showMessage(getString(R.string.fail_send_voice))
                }
                SimpleMessage.ChatMessageType.Video -> {
                    adapter?.setSentFailed(message.position, true)
                    ToastUtil.showMessage(getString(R.string.fail_send_video))
                }
                else -> {}
            }
        }
    }

    /**
     * Only the partner's non-empty text messages are copied, with the app name as the clip label.
     */
    override fun onCopyText(message: ChatMessage) {
        if (!TextUtils.isEmpty(message.content)) {
            val type = message.messageType
            if (type == ChatMessage.MessageType.YouText) {
                val clipboard = getSystemService(Context.CLIPBOARD_SERVICE)
                    as ClipboardManager
                clipboard.setPrimaryClip(ClipData.newPlainText(getString(R.string.app_name),
                    message.content))
                ToastUtil.showResource(R.string.message_copied)
            }
        }
    }

    /**
     * Compares the user's point value with the reconnect cost: for example, 5 points against a
     * cost of 10 opens the shortage dialog. With no stored user, nothing happens. Otherwise, a
     * dialog shows the cost and a text field, and its positive button sends that text through
     * SendTextListener.
     */
    override fun onReconnectClick() {
        if (pendingDialog != null && pendingDialog!!.isShowing) return
        val pointsUsed = AppPreferences.getUser()?.point ?: return
        val needed = PointProperties.instance.getPoint(PointProperty.Status.ChatReconnect)
        if (pointsUsed - needed < 0) {
            showPointShortageDialog()
            return
        }
        val reconnectView = LayoutInflater.from(this).inflate(R.layout.dialog_point_warn, null)
        val warnText = reconnectView.findViewById<TextView>(R.id.warn_text)
        val template = getString(R.string.send_message_point_inform)
        val needed2 = PointProperties.instance.getPoint(PointProperty.Status.ChatReconnect)
        val message = String.format(template, needed2)
        warnText.text = message
        pendingDialog = DialogBuilder(this)
            .setCustomView(reconnectView)
            .setPositiveButton(R.string.reconnect,
                SendTextListener(reconnectView.findViewById(R.id.input_text), this))
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    abstract fun showPointShortageDialog()

    override fun onFriendRequestResult(sent: Boolean) {
        ToastUtil.showResource(if (sent) R.string.block_applied else R.string.block_removed)
    }

    /**
     * A confirmed disconnect appends the end marker, scrolls to it, ends the chat and resets the
     * input bar; a refused one means the room no longer exists.
     */
    override fun onDisconnectResult(disconnected: Boolean) {
        if (disconnected) {
            adapter?.let { a ->
                a.addEndMarker()
                binding?.list?.smoothScrollToPosition((adapter?.itemCount ?: 0) - 1)
            }
            chatting = false
            resetInput()
        } else {
            ToastUtil.showResource(R.string.chat_room_is_removed)
        }
    }

    /**
     * Skipped while finishing or while the error dialog is already up; the dialog is opened
     * through a single emission bound to ActivityEvent.PAUSE.
     */
    private fun showDisconnectDialog() {
        if (isFinishing) return
        if (alertDialog == null || !alertDialog!!.isShowing) {
            Observable.just("1")
                .compose(bindUntilEvent(ActivityEvent.PAUSE))
                .subscribe({ onDisconnectConfirmed() }, {
                })
        }
    }

    /**
     * Stored in alertDialog, so showDisconnectDialog does not stack a second one and onPause
     * dismisses it.
     */
    private fun onDisconnectConfirmed() {
        alertDialog = DialogBuilder(this)
            .setTitle(R.string.error)
            .setMessage(R.string.network_error)
            .setIcon(R.drawable.ic_error)
            .setPositiveButton(R.string.ok, null)
            .show()
    }

    fun dismissAlertDialog() {
        alertDialog?.let { if (it.isShowing) it.dismiss() }
    }

    /**
     * Adds the friend id to the stored report list before sending, and onSendVideoRequest later
     * refuses that id. The report goes out only when partnerId is non-empty, parsed to a Long.
     */
    protected fun sendReport(countryCode: String, reason: Int, detailMessage: String) {
        val room = chatRoom ?: return
        if (presenter != null) {
            AppPreferences.addReportId(room.friendId)
            val id = partnerId
            if (!id.isNullOrEmpty()) {
                presenter?.reportPartner(this, Report(partnerToken, id.toLong(), countryCode, reason, detailMessage))
            }
        }
    }

    /**
     * Losing the network shows the error dialog; regaining it without a live chat suggests a
     * refresh.
     */
    private fun onNetworkChanged(event: NetworkChangeEvent) {
        if (!event.isNetworkOn) {
            showDisconnectDialog()
        } else {
            if (partnerId == null || !chatting) {
                ToastUtil.showResource(R.string.click_refresh_guide)
            }
        }
    }
    /**
     * Only events for the current partner with a message are shown. An End message also ends the
     * chat locally, disabling input and closing the media menu.
     */
    private fun onChatHistoryEvent(event: ChatMessageEvent?) {
        if (chatRoom == null || partnerId == null || event == null || event.friendId == null ||
            event.chatMessage == null || event.friendId != partnerId) return
        if (adapter == null) return
        adapter?.addMessage(event.chatMessage)
        binding?.list?.smoothScrollToPosition((adapter?.itemCount ?: 0) - 1)

        if (event.chatMessage.messageType == ChatMessage.MessageType.End) {
            chatting = false
            chatRoom?.isChatting = false
            setSendLayoutEnabled(false)
            closeMenu()
        }
    }
    /**
     * The event's fields are not read; any typing event shows the indicator while a chat is live.
     */
    private fun onTypingEvent(event: TypingEvent) {
        if (partnerId == null || adapter == null || !chatting) return
        showPartnerTyping()
    }
    private fun showPartnerTyping() {
        adapter?.addTypingIndicator()
        binding?.list?.smoothScrollToPosition((adapter?.itemCount ?: 0) - 1)
    }
    /**
     * When the request is for this partner, the banner slides in from one full width to the left
     * over 500 ms.
     */
    private fun onRequestFriendEvent(event: FriendRequestedEvent) {
        if (partnerId != null && partnerId == event.partnerId) {
            val anim = TranslateAnimation(Animation.RELATIVE_TO_SELF, -1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f)
            anim.duration = 500
            binding?.addFriendLayout?.visibility = View.VISIBLE
            binding?.addFriendLayout?.startAnimation(anim)
        }
    }
    private fun onAcceptFriendEvent(event: FriendAddedEvent) {
        if (partnerId != null && partnerId == event.partnerId) {
            ToastUtil.showResource(R.string.add_friend_success)
            onRefreshNeeded()
        }
    }
    /**
     * Only events for this room are handled: Remove closes the screen, and any other action
     * reloads the room from the cache and refreshes the banners.
     */
    private fun onChatRoomEvent(event: ChatRoomEvent) {
        if (chatRoom == null) return
        if (chatRoom != null && chatRoom!!.id == event.chatRoomId) {
            if (event.action == ChatRoomEvent.Action.Remove) {
                finish()
                return
            }
            chatRoom?.id?.let { chatRoom = ChatRoomCache.getRoomById(it) }
            refreshOptionLayout()
        }
    }
    private fun onRefreshToken(event: TokenChangedEvent) {
        meToken = event.token
    }
    private fun onFriendEvent(event: FriendEvent) {
        onRefreshNeeded()
    }

    /**
     * Writes a JPEG at quality 90 into the app's external pictures directory; use closes the
     * stream even when compress or flush throws.
     */
    @Throws(IOException::class)
    fun saveBitmapToFile(bitmap: Bitmap): File {
        val file = File(getExternalFilesDir(Environment.DIRECTORY_PICTURES),
            System.currentTimeMillis().toString() + ".jpeg")
        FileOutputStream(file).use { stream ->
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream)
            stream.flush()
        }
        return file
    }
    /**
     * On API 29 and later, the content resolver produces a 600×600 thumbnail, and loadThumbnail
     * throws rather than returning null on failure. Older versions read the URI path with
     * MINI_KIND. The result is null if the path is missing or no bitmap is made.
     */
    fun createThumbnailFile(uri: Uri?): File? {
        if (uri == null) return null
        val videoPath = uri.path ?: return null
        val bitmap: Bitmap = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            contentResolver.loadThumbnail(uri, Size(600, 600), null)
        } else {
            ThumbnailUtils.createVideoThumbnail(videoPath,
                MediaStore.Video.Thumbnails.MINI_KIND) ?: return null
        }
        return saveBitmapToFile(bitmap)
    }
    /**
     * Reads the media DATA column for a file path, falls back to the URI's own path, and returns
     * "" when neither exists.
     */
    private fun getVideoPath(uri: Uri): String {
        contentResolver.query(uri, arrayOf(MediaStore.Video.Media.DATA), null, null, null)?.use { cursor ->
            if (cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)) ?: ""
            }
        }
        return uri.path ?: ""
    }
    /**
     * Requires a live chat, a partner id and a URI, then shows the progress dialog. Every exit
     * before compression starts dismisses it again.
     */
    private fun sendVideo(videoUri: Uri?) {
        if (meToken == null || TextUtils.isEmpty(partnerId) || !chatting) return
        if (videoUri == null) return

        showDialog()

        // lifecycleScope runs on the main dispatcher, and async here inherits it, so the path
        // query and metadata read run on the main thread.
        lifecycleScope.launch {
            val thumbnailFile = createThumbnailFile(videoUri) ?: run { dismissDialog(); return@launch }
            val videoPath = async { getVideoPath(videoUri) }.await()
            val desFile = VideoFileUtils.getDesFile(videoPath)

            val retriever = MediaMetadataRetriever()
            retriever.setDataSource(this@ChatBaseActivity, videoUri)
            val bitrate = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE)
            // File.length() returns 0 for a path that does not exist, which keeps such videos out
            // of the bitrate scaling below.
            val length = File(videoPath).length()

            val position = adapter?.addVideoMessage(
                ChatMessage.MessageType.MeVideo, videoUri, thumbnailFile.absolutePath ?: ""
            ) ?: run { dismissDialog(); return@launch }

            if (desFile != null) {
                // Videos of 20 MB or more get a bitrate scaled so the output aims at about 16 MB
                val targetBitrate = if (bitrate != null && length >= 20L * 1024 * 1024)
                    (bitrate.toInt() * (16777216.0 / File(videoPath).length())).toInt() else null
                VideoCompressor.compress(
                    this@ChatBaseActivity,
                    videoUri,
                    null,
                    desFile.path,
                    null,
                    VideoUploadCallback(this@ChatBaseActivity, position, desFile, thumbnailFile),
                    Configuration(VideoQuality.MEDIUM, null, true, targetBitrate, false)
                )
            } else dismissDialog()
        }
    }
    /**
     * Closes the menu, then refuses with a toast when the room is gone, there is no partner id, or
     * the partner was reported. An open request dialog is left in place rather than rebuilt.
     */
    private fun onSendVideoRequest() {
        closeMenu()
        if (chatRoom == null) {
            ToastUtil.showResource(R.string.chat_room_is_removed)
            return
        }
        if (TextUtils.isEmpty(partnerId)) {
            ToastUtil.showResource(R.string.video_request_unavailable)
            return
        }
        if (AppPreferences.getReportList().contains(chatRoom?.friendId)) {
            ToastUtil.showResource(R.string.reported_user_notice)
            return
        }
        if (requestDialog?.isShowing == true) return
        requestDialog = createRequestDialog()
    }
    /**
     * Sends the first and second texts together; called only when sendCount reaches 2.
     */
    private fun saveMessage(message: String?) {
        if (message == null) return
        if (presenter != null) {
            presenter?.saveMessage(SaveMessage(partnerToken, firstMessage, message))
        }
    }
    /**
     * Builds a MeText record with the failed flag, copies its content and time into the room, then
     * stores the message and saves the room.
     */
    private fun appendSentText(text: String?, isError: Boolean) {
        if (chatRoom != null && text != null) {
            val msg = ChatMessage(ChatMessage.MessageType.MeText, text, false)
            msg.isSentFailed = isError
            chatRoom?.lastMessage = msg.content
            chatRoom?.updatedAt = msg.createdAt
            val room = chatRoom
            if (room != null) {
                ChatMessageDao.instance.saveMessage(room.id,
                    chatRoom?.friendId, msg, true)
                ChatRoomCache.updateRoom(room)
            }
        }
    }
    /**
     * Same as appendSentText but never flagged as failed, and with false as the DAO's last
     * argument; it stores the fixed "sent" texts for media.
     */
    private fun appendMeText(text: String) {
        if (chatRoom == null) return
        val msg = ChatMessage(ChatMessage.MessageType.MeText, text, false)
        chatRoom?.lastMessage = msg.content
        chatRoom?.updatedAt = msg.createdAt
        val room = chatRoom
        if (room != null) {
            ChatMessageDao.instance.saveMessage(room.id,
                chatRoom?.friendId, msg, false)
            ChatRoomCache.updateRoom(room)
        }
    }
    /**
     * Subclass hooks: exit handling, the item shop, voice recording and the video request dialog
     * that onSendVideoRequest shows.
     */
    protected abstract fun onExitConfirmed()
    abstract fun openItemShop()
    protected abstract fun onVoiceRecordClick()
    protected abstract fun createRequestDialog(): Dialog

    /**
     * Dismisses any open confirm dialog, and shows the removed-room toast when there is no room.
     */
    private fun showReportDialog() {
        dismissConfirmDialog()
        val room = chatRoom
        if (room == null) { ToastUtil.showResource(R.string.chat_room_is_removed); return }
        confirmDialog = DialogBuilder(this)
            .setIcon(R.drawable.ic_report)
            .setTitle(R.string.report)
            .setMessage(R.string.why_reporting)
            .setPositiveButton(R.string.yes) { _, _ -> onSendVideoRequest() }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }
    /**
     * The listener re-checks friendship when the user confirms, since the cache may have changed
     * after the dialog opened.
     */
    private fun showFriendRequestDialog() {
        dismissConfirmDialog()
        confirmDialog = DialogBuilder(this)
            .setTitle(R.string.request_friend)
            .setMessage(R.string.add_friend)
            .setPositiveButton(R.string.yes, FriendRequestListener(chatRoom, this))
            .setNegativeButton(R.string.cancel, null)
            .show()
    }
    /**
     * The checks run in order: room exists, friend limit not reached, chat still live. Only then
     * is a confirm dialog built.
     */
    private fun showBlockDialog() {
        val room = chatRoom
        if (room == null) { ToastUtil.showResource(R.string.chat_room_is_removed); return }
        if (checkFriendLimit()) return
        if (!chatting) { ToastUtil.showResource(R.string.you_have_left); return }
        dismissConfirmDialog()
        confirmDialog = DialogBuilder(this)
            .setIcon(R.drawable.ic_block)
            .setTitle(R.string.block)
            .setMessage(R.string.block_msg)
            .setPositiveButton(R.string.block_confirm, BlockFriendListener(room, this))
            .setNegativeButton(R.string.block_cancel, null)
            .show()
    }
    /**
     * For example, a limit of 50 with 50 added friends shows the limit dialog and returns true;
     * its confirm button opens the item shop.
     */
    private fun checkFriendLimit(): Boolean {
        val user = AppPreferences.getUser()
        if (user != null && FriendCache.getAddedFriends().size >= user.friendsListMaxCount) {
            dismissConfirmDialog()
            val msg = String.format(getString(R.string.max_friend_count), user.friendsListMaxCount)
            confirmDialog = DialogBuilder(this)
                .setIcon(R.drawable.ic_warn)
                .setMessage(R.string.omg)
                .setSubtitle(msg)
                .setPositiveButton(R.string.confirm) { _, _ -> openItemShop() }
                .setNegativeButton(R.string.yes, null)
                .show()
            return true
        }
        return false
    }
    private fun showDeleteDialog() {
        dismissConfirmDialog()
        val room = chatRoom
        if (room == null) { ToastUtil.showResource(R.string.chat_room_is_removed); return }
        confirmDialog = DialogBuilder(this)
            .setIcon(R.drawable.ic_delete)
            .setTitle(R.string.delete)
            .setMessage(R.string.delete_msg)
            .setPositiveButton(R.string.yes, RemoveFriendListener(room))
            .setNegativeButton(R.string.cancel, null)
            .show()
    }
    /**
     * If the chat already ended, the room is just deleted. While chatting with someone who is not
     * a friend, a Disconnect is sent first. A friend's session is not disconnected, and the room
     * is deleted in every case.
     */
    private fun showLeaveDialog() {
        dismissConfirmDialog()
        val room = chatRoom
        if (room == null) { ToastUtil.showResource(R.string.chat_room_is_removed); return }
        confirmDialog = DialogBuilder(this)
            .setTitle(R.string.chat_room_delete)
            .setMessage(R.string.chat_room_delete_msg)
            .setPositiveButton(R.string.yes) { _, _ ->
                if (!chatting) {
                    ChatRoomCache.deleteRoom(room); finish(); return@setPositiveButton
                }
                if (FriendCache.getFriendById(room.friendId) == null) {
                    val sessionId = deviceId
                    val partner = partnerId
                    if (presenter != null && sessionId != null && partner != null) {
                        presenter?.disconnect(Disconnect(null, partner, sessionId, SessionUtils.appVersionCode))
                    }
                }
                ChatRoomCache.deleteRoom(room); finish()
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }
    /**
     * An open end drawer is closed first; only a second back press leaves the screen.
     */
    override fun onBackPressed() {
        val drawer = binding?.drawerLayout
        if (drawer != null && drawer.isDrawerOpen(Gravity.END)) drawer.closeDrawer(Gravity.END)
        else super.onBackPressed()
    }

    /**
     * Only UCrop's request code is handled: success sends the cropped image, and an error shows a
     * not-an-image toast.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            UCrop.REQUEST_CROP -> {
                when (resultCode) {
                    Activity.RESULT_OK -> {
                        handleCropResult(data)
                    }
                    UCrop.RESULT_ERROR -> {
                        if (data != null) {
                            UCrop.getError(data)
                        }
                        ToastUtil.showResource(R.string.error_file_is_not_image)
                    }
                }
            }
        }
    }

    /**
     * The presenter is stopped and detached before the room is saved, so no result arrives during
     * teardown. The room stores the send count, the current time and the last row's item id as its
     * read position, 0 when the adapter is missing.
     */
    override fun onDestroy() {
        presenter?.onStop()
        presenter?.detach()

        chatRoom?.let { room ->
            room.hasLastMessage = false
            room.sendCount = sendCount
            room.lastReadTime = System.currentTimeMillis()
            room.lastReadMessageId = adapter?.getItemId((adapter?.itemCount ?: 0) - 1) ?: 0L
            ChatRoomCache.updateRoom(room)
        }

        alertDialog?.dismiss()
        requestDialog?.dismiss()
        confirmDialog?.dismiss()
        pendingDialog?.dismiss()

        // Dialogs are dismissed before the caches are cleared and the superclass finishes
        // destruction.
        CacheManager.instance.clearAllCaches()
        super.onDestroy()
    }

    /**
     * Pairs with the PAUSE-bound network subscription: the error dialog does not outlive the
     * visible screen.
     */
    override fun onPause() {
        dismissAlertDialog()
        super.onPause()
    }

    private fun dismissConfirmDialog() {
        confirmDialog?.let { if (it.isShowing) it.dismiss() }
    }

    /**
     * Confirm handler for the block dialog; it does nothing when the room or its friend id is
     * missing.
     */
    private class BlockFriendListener(
        val room: ChatRoom?,
        val activity: ChatBaseActivity
    ) : Function2<DialogInterface, Int, Unit> {
        override fun invoke(dialog: DialogInterface, which: Int) {
            onBlockClick(dialog, which)
        }

        fun onBlockClick(dialog: DialogInterface, which: Int) {
            val id = if (room == null) null else room.friendId
            if (id == null) return
            var friend: Friend? = FriendCache.getFriendById(room?.friendId)
            // A cached friend is passed as it is; otherwise a non-added Friend is built from the
            // room with isBlocked set, and both cases go to setFriendState with true.
            if (friend == null) {
                // Unknown contact: build a blocked entry from the room's data
                friend = Friend(
                    id,
                    room?.friendToken,
                    room?.name ?: "",
                    added = false,
                    position = room?.position ?: 0
                )
                friend.isBlocked = true
            }
            if (activity.presenter != null) {
                activity.presenter?.setFriendState(friend, true)
            }
        }
    }

    /**
     * Deletes the room's friend from FriendCache when the delete dialog is confirmed.
     */
    private class RemoveFriendListener(
        private val room: ChatRoom?
    ) : Function2<DialogInterface, Int, Unit> {
        override fun invoke(dialog: DialogInterface, which: Int) {
            onRemoveFriendClick(dialog, which)
        }

        fun onRemoveFriendClick(dialog: DialogInterface, which: Int) {
            FriendCache.deleteFriend(room?.friendId)
        }
    }

    /**
     * Reads the reconnect dialog's text field and sends its trimmed text as the reconnect message.
     */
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
            // Any character with a code up to 32 counts as blank. For example, "  hi \n" moves
            // start to 2 and end to 3, giving "hi"; an all-blank text leaves start past end, the
            // result is empty, and a toast is shown instead.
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
            val trimmed: String = text.subSequence(start, end + 1).toString()
            if (TextUtils.isEmpty(trimmed)) {
                ToastUtil.showResource(R.string.messageEmpty)
                return
            }
            if (activity.presenter != null) {
                activity.presenter?.reconnectPartner(activity.partnerId, trimmed)
            }
        }
    }

    /**
     * Confirm handler for the friend request dialog: an existing friend gets a toast, and a
     * missing friend id sends nothing.
     */
    private class FriendRequestListener(
        private val room: ChatRoom?,
        private val activity: ChatBaseActivity
    ) : Function2<DialogInterface, Int, Unit> {
        override fun invoke(dialog: DialogInterface, which: Int) {
            onFriendRequestClick(dialog, which)
        }

        fun onFriendRequestClick(dialog: DialogInterface, which: Int) {
            if (FriendCache.getFriendById(room?.friendId) != null) {
                ToastUtil.showResource(R.string.alreadyFriends)
                return
            }
            if (activity.presenter != null) {
                activity.presenter?.requestFriend(room?.friendId ?: return)
            }
        }
    }

    /**
     * Carries the adapter row position, the compressed output file and the thumbnail from
     * sendVideo into the compressor's result callbacks.
     */
    private class VideoUploadCallback(
        private val activity: ChatBaseActivity,
        private val position: Int,
        private val file: File?,
        private val thumbnail: File
    ) : CompressionListener {
        override fun onStart() {}
        override fun onSuccess() {
            // All three upload outcomes hand their work to the main thread (runOnUiThread) rather
            // than running it directly in this callback.
            activity.runOnUiThread {
                sendVideoOnSuccess(
                    activity,
                    position,
                    file,
                    thumbnail
                )
            }
        }

        override fun onFailure(failureMessage: String) {
            activity.runOnUiThread { dismissOnFailure(activity, position) }
        }

        override fun onCancelled() {
            activity.runOnUiThread { dismissOnCancel(activity) }
        }

        override fun onProgress(progress: Float) {}

        companion object {
            private fun dismissOnCancel(activity: ChatBaseActivity) {
                activity.dismissDialog()
            }

            /**
             * Flags the placeholder row at the stored position as failed and closes the progress
             * dialog.
             */
            private fun dismissOnFailure(activity: ChatBaseActivity, position: Int) {
                activity.adapter?.setSentFailed(position, true)
                activity.dismissDialog()
            }

            /**
             * Uploads the compressed file with its thumbnail for the stored row; a null file sends
             * nothing.
             */
            private fun sendVideoOnSuccess(
                activity: ChatBaseActivity,
                position: Int,
                file: File?,
                thumbnail: File
            ) {
                activity.presenter?.sendVideo(
                    activity,
                    position,
                    activity.partnerId,
                    activity.partnerToken,
                    file ?: return,
                    thumbnail
                )
            }
        }
    }

    /**
     * Page sizes used by historyCount: 30 for a normal page and 300 as the largest.
     */
    companion object {
        private const val DEFAULT_PAGE_SIZE = 30
        private const val MAX_PAGE_SIZE = 300
    }
}
