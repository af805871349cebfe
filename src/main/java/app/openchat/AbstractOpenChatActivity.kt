/*
 * Builds a screen where the user picks topics and a color and then asks the server to create an
 * open chat, with an optional banner ad. onCreate sets the layout, wires the toolbar, sets up the
 * views and starts the ads, in that order. Confirming the topic picker replaces an observable
 * list, and its setter redraws the topics text. The save button reads that text back to decide
 * whether to send the request, which also carries the adapter's selected index and the user's
 * locale. The answer either finishes the screen, shows a dialog held in a shared field, or shows a
 * toast.
 */
package app.openchat

import android.app.Dialog
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.lordenor.die.R
import app.adapter.ColorAdapter
import app.dialog.DialogBuilder
import app.helpers.DeviceInfo
import app.helpers.Logger
import app.util.ToastUtil
import app.net.api.ApiClient
import app.net.api.subscribeApi
import app.prefs.AppPreferences
import app.ui.setOnThrottledClickListener
import app.ui2.DialogActivity
import com.mocoplex.adlib.AdlibAdViewContainer
import com.mocoplex.adlib.AdlibManager
import com.lordenor.base.model.AddOpenChat
import com.lordenor.base.model.Properties
import dialog.ChoiceDialog
import dialog.ChoiceItem
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlin.properties.Delegates

abstract class AbstractOpenChatActivity : DialogActivity() {
    // Key handed to AdlibManager, supplied by subclasses
    abstract fun getBannerAdUnitId(): String

    private var adapter: ColorAdapter? = null
    private var adlibManager: AdlibManager? = null

    /**
     * Every assignment, even of an equal list, calls refreshTopicText, so the topics TextView
     * always mirrors this list; the initial empty list does not trigger the callback.
     */
    private var topicList: List<String> by Delegates.observable(emptyList()) { _, _, _ ->
        refreshTopicText()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_make_open_chat)

        initToolbar()
        setupViews()
        initAds()
    }

    private fun initToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar?.setNavigationOnClickListener { onNavigationClick(it) }
    }

    private fun onNavigationClick(view: View) {
        finish()
    }

    private fun setupViews() {
        val saveTv = findViewById<TextView>(R.id.make_open_chat)
        saveTv.setOnThrottledClickListener {
            // The request title is the rendered topics text, not topicList itself. An empty
            // selection renders as an empty string, so it ends here with a toast and no request.
            val topic = findViewById<TextView>(R.id.topics).text.toString().trim { it <= ' ' }
            if (topic.isEmpty()) {
                ToastUtil.showResource(R.string.open_chat_topic_empty)
                return@setOnThrottledClickListener
            }
            createOpenChat(topic)
        }

        val topicTv = findViewById<TextView>(R.id.topics)
        topicTv.setOnThrottledClickListener {
            showTopicPicker(topicList)
        }

        adapter = ColorAdapter(this)
        findViewById<RecyclerView>(R.id.recycler_view).apply {
            adapter = this@AbstractOpenChatActivity.adapter
        }
        adapter?.populateIndices()
    }

    private fun refreshTopicText() {
        val topicTv = findViewById<TextView>(R.id.topics)
        // Example: topics ["a", "b"] become "#a " and "#b ", joined as "#a  #b "; the save click
        // trims this to "#a  #b".
        topicTv.text = topicList.joinToString(" ") {
            "#$it "
        }
    }

    private fun updateTopicList(topics: List<String>) {
        topicList = topics
    }

    /**
     * Choices come from the string array resource, and candidateTopics are preselected. At most 10
     * may be chosen, and confirming replaces topicList with the selected keys.
     */
    private fun showTopicPicker(candidateTopics: List<String>) {
        val topics = resources.getStringArray(R.array.open_chat_title_list).toList()
        val items = topics.toTopicItems()
        ChoiceDialog.Builder<String>(this)
            .setTitle(R.string.open_chat_topic_title)
            .setMessage(R.string.open_chat_topic_message)
            .setItems(items)
            .setSelectedKeys(candidateTopics)
            .setMaxCount(10)
            .setConfirm(R.string.ok) { _, selected ->
                updateTopicList(selected)
            }
            .setButton(R.string.cancel, null)
            .build()
            .show()
    }

    /**
     * The same string is passed for all three ChoiceItem arguments, so each item's key is its
     * topic text, which lets setSelectedKeys match the current topicList.
     */
    fun List<String>.toTopicItems(): List<ChoiceItem<String>> =
        map {
            val label = it
            ChoiceItem(label, it, label)
        }

    private fun createOpenChat(title: String) {
        // If the user, the adapter or the user's locale is missing, the click ends silently, with
        // no toast and no request.
        val user = AppPreferences.getUser() ?: return
        val adapter = adapter ?: return
        val deviceLocale = user.locale ?: return

        ApiClient.getApiService().createOpenChat(
            AddOpenChat(title, deviceLocale, null, adapter.selectedIndex, DeviceInfo.currentLanguage)
        ).observeOn(AndroidSchedulers.mainThread())
            .subscribeApi {
                onSuccess {
                    ToastUtil.showResource(R.string.open_chat_created)
                    AppPreferences.setCreateOpenChatTime(System.currentTimeMillis())
                    // When the server reports deleted chats, finish waits for the user to press OK
                    // on the dialog; otherwise the screen closes at once.
                    if (it.deletedCount > 0) {
                        val dialog = DialogBuilder(this@AbstractOpenChatActivity)
                            .setTitle(R.string.open_chat_deleted_title)
                            .setMessage(R.string.open_chat_deleted_message)
                            .setPositiveButton(R.string.ok) { _, _ ->
                                finish()
                            }
                            .show()
                        // Kept in the shared field so onDestroy can dismiss it if the screen goes
                        // away while it is open.
                        this@AbstractOpenChatActivity.dialog = dialog
                        return@onSuccess
                    }
                    finish()
                }

                onApiError {
                    // A null error or any code other than 503 and 451 falls through to the generic
                    // failure toast.
                    when (it?.httpCode) {
                        503 -> {
                            showErrorDialog()
                        }
                        451 -> {
                            ToastUtil.showResource(R.string.open_chat_topic_rejected)
                        }
                        else -> {
                            ToastUtil.showResource(R.string.open_chat_create_failed)
                        }
                    }
                    return@onApiError true
                }
            }.addDisposable() // disposed at onDestroy, so a late answer no longer reaches this screen
    }

    /**
     * Holds only the most recently shown dialog, so onDestroy dismisses just that one.
     */
    private var dialog: Dialog? = null

    private fun showErrorDialog() {
        val dialog = DialogBuilder(this)
            .setTitle(R.string.create_open_chat_unavailable_title)
            .setMessage(R.string.create_open_chat_unavailable_message)
            .setPositiveButton(R.string.ok, null)
            .show()
        this.dialog = dialog
    }

    private fun initAds() {
        if (!Properties.instance.showAds) return

        adlibManager = AdlibManager(getBannerAdUnitId()).also { it.onCreate(this) }
        // Messages with what -1 log a failure, and what 1 reveals the ad container and logs. Other
        // codes are ignored. A non-String obj throws in the cast, and the catch swallows it, but
        // for code 1 the container is already visible by then.
        adlibManager?.setAdsHandler(object : Handler() {
            override fun handleMessage(msg: Message) {
                try {
                    when (msg.what) {
                        -1 -> {
                            val reason = msg.obj as String
                            Logger.log("ADLIBr", "[Banner] onFailedToReceiveAd $reason")
                        }
                        1 -> {
                            findViewById<AdlibAdViewContainer>(R.id.ad_container).visibility = View.VISIBLE
                            val reason = msg.obj as String
                            Logger.log("ADLIBr", "[Banner] onReceiveAd $reason")
                        }
                    }
                } catch (e: Exception) {
                    // Ignore
                }
            }
        })
        adlibManager?.setAdsContainer(R.id.ad_container)
    }

    override fun onResume() {
        adlibManager?.onResume(this)
        super.onResume()
    }

    override fun onPause() {
        adlibManager?.onPause(this)
        super.onPause()
    }

    override fun onDestroy() {
        dialog?.dismiss()
        // The ad manager receives each resume, pause and destroy call before the superclass
        // handles it.
        adlibManager?.onDestroy(this)
        super.onDestroy()
    }
}
