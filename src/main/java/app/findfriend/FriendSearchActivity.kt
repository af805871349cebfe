/*
 * Implements a friend search screen: a keyword typed in the search bar is sent to a presenter,
 * which answers through the view methods below to show progress, errors, a notice or result pages
 * in the list. Scrolling to the bottom requests the next page, continuing from the adapter's last
 * user access time. The canLoadMore flag is cleared when a request starts and set again when
 * results or hideProgress arrive, so only one page request runs at a time. A search counter stored
 * in AppPreferences decides when a four-digit code must be typed before searching or loading more.
 * Subclasses supply the ad unit id and the reaction to a low point balance, and banner ads follow
 * the activity lifecycle.
 */
package app.findfriend

import android.app.Dialog
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.app.SharedElementCallback
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.UserListAdapter
import app.dialog.DialogBuilder
import app.dialog.DialogBuilder2
import app.ui.hideKeyboard
import app.ui.showKeyboard
import app.helpers.Logger
import app.ui.showLoadingDialog
import app.util.ToastUtil
import app.prefs.AppPreferences
import com.lordenor.die.R.id as IdRes
import com.lordenor.die.R.layout as LayoutRes
import com.lordenor.die.R.drawable as DrawableRes
import com.lordenor.die.R.string as StringRes
import app.ui.setOnThrottledClickListener
import app.ui.setVisible
import app.ui2.DialogActivity
import com.mocoplex.adlib.AdlibAdViewContainer
import com.mocoplex.adlib.AdlibManager
import com.lordenor.base.model.PointProperties
import com.lordenor.base.model.PointProperty
import com.lordenor.base.model.Properties
import com.lordenor.base.model.User
import java.util.Random

abstract class FriendSearchActivity : DialogActivity(), UserListAdapter.UserClickListener, FriendSearchView {

    abstract fun getAdUnitId(): String
    /**
     * Called from onUserClick when the current point balance is below the cost of messaging a new
     * friend; the send dialog is not shown then.
     */
    protected abstract fun onNotEnoughPoints()

    private var presenter: FriendSearchPresenter<FriendSearchView>? = null
    private var adapter: UserListAdapter? = null
    private var layoutManager: LinearLayoutManager? = null
    private var sendMessageDialog: Dialog? = null
    private var progressDialog: Dialog? = null
    private var codeDialog: Dialog? = null
    private var noticeDialog: Dialog? = null
    /**
     * Set on back press so the shared element callback that fires during the return transition
     * does not show the search bar and keyboard again.
     */
    private var backPressed = false
    /**
     * Values taken from the layout manager on the last downward scroll and read only inside the
     * scroll listener.
     */
    private var firstVisiblePosition = 0
    private var itemCount = 0
    private var childCount = 0
    private var adsManager: AdlibManager? = null
    /**
     * Gate for paging: runSearch clears it, and showSearchResult or hideProgress sets it again.
     */
    private var canLoadMore = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutRes.activity_find_friend)

        // The presenter is attached before any search can start and detached in onDestroy.
        presenter = FindFriendPresenter()
        presenter?.attach(this)

        setEnterSharedElementCallback(object : SharedElementCallback() {
            override fun onSharedElementEnd(
                names: List<String>?,
                sharedElements: List<View>?,
                sharedElementSnapshots: List<View>?
            ) {
                super.onSharedElementEnd(names, sharedElements, sharedElementSnapshots)
                if (!backPressed) {
                    findViewById<LinearLayout>(IdRes.search_bar).visibility = View.VISIBLE
                    findViewById<EditText>(IdRes.find_friend).requestFocus()
                    findViewById<EditText>(IdRes.find_friend).showKeyboard()
                }
            }

            override fun onSharedElementStart(
                names: List<String>?,
                sharedElements: List<View>?,
                sharedElementSnapshots: List<View>?
            ) {
                super.onSharedElementStart(names, sharedElements, sharedElementSnapshots)
            }
        })

        adapter = UserListAdapter(this, this)
        layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(IdRes.list).layoutManager = layoutManager
        findViewById<RecyclerView>(IdRes.list).adapter = adapter

        findViewById<RecyclerView>(IdRes.list).addOnScrollListener(
            object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // Only downward scrolling (dy > 0) can trigger paging.
                    if (dy > 0) {
                        childCount = layoutManager?.childCount ?: 0
                        itemCount = layoutManager?.itemCount ?: 0
                        firstVisiblePosition = layoutManager?.findFirstVisibleItemPosition() ?: 0
                        // The last item is in view when childCount + firstVisiblePosition >=
                        // itemCount, e.g. 8 children from position 12 in a list of 20 gives 20 >=
                        // 20; the adapter must also be enabled, as set from showSearchResult.
                        if (canLoadMore && adapter?.isEnabled() == true
                            && childCount + firstVisiblePosition >= itemCount
                        ) {

                            // After enough pages a code has to be confirmed before loading more
                            if ((adapter?.pageIndex ?: 0) >= LOAD_MORE_THRESHOLD) {
                                showCodeDialog {
                                    // Resetting pageIndex lets paging continue without a code
                                    // until the adapter's pageIndex reaches LOAD_MORE_THRESHOLD
                                    // again.
                                    adapter?.pageIndex = 0
                                    // Paging continues from the adapter's stored timestamp with
                                    // isNewSearch false; if there is no timestamp, nothing is
                                    // loaded.
                                    adapter?.lastUserAccessTime?.let {
                                        runSearch(adapter?.searchText, it, false)
                                    }
                                }
                            } else {
                                adapter?.lastUserAccessTime?.let {
                                    runSearch(adapter?.searchText, it, false)
                                }
                            }
                        }
                    }
                }
            }
        )

        findViewById<EditText>(IdRes.find_friend).setOnEditorActionListener { v, actionId, event ->
            onSearchEditorAction(v, actionId, event)
        }

        // In this branch the count is raised here; in the code branch it is raised only when the
        // code is confirmed.
        findViewById<ImageView>(IdRes.search).setOnThrottledClickListener {
            if (shouldRequireCode()) {
                showCodeDialog {
                    searchWithTimestamp(findViewById<EditText>(IdRes.find_friend).text.toString())
                }
            } else {
                AppPreferences.setSearchCount(AppPreferences.getSearchCount() + 1)
                searchWithTimestamp(findViewById<EditText>(IdRes.find_friend).text.toString())
            }
        }

        setupAds()
    }

    private fun setupAds() {
        // With ads off, adsManager stays null and the lifecycle calls on it do nothing.
        if (!Properties.instance.showAds) return
        adsManager = AdlibManager(getAdUnitId()).apply { onCreate(this@FriendSearchActivity) }
        // A message with what 1 shows the banner container and -1 only logs; any exception, such
        // as msg.obj not being a String, is swallowed.
        adsManager?.setAdsHandler(object : Handler() {
            override fun handleMessage(msg: Message) {
                try {
                    when (msg.what) {
                        1 -> {
                            findViewById<AdlibAdViewContainer>(IdRes.ad_container).visibility = View.VISIBLE
                            Logger.log("ADLIBr", "[Banner] onReceiveAd ${msg.obj as String}")
                        }
                        -1 -> {
                            Logger.log("ADLIBr", "[Banner] onFailedToReceiveAd ${msg.obj as String}")
                        }
                    }
                } catch (e: Exception) {
                    // ignore
                }
            }
        })
        adsManager?.setAdsContainer(IdRes.ad_container)
    }

    private fun onSearchEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        // Key events other than ACTION_DOWN are refused, so a hardware Enter press searches once
        // rather than on both down and up.
        if (event != null && event.action != KeyEvent.ACTION_DOWN) {
            return false
        }

        // A null event means the action came from the keyboard's action button, so it searches
        // like IME_ACTION_SEARCH or Enter.
        if (event == null || actionId == EditorInfo.IME_ACTION_SEARCH
            || event.keyCode == KeyEvent.KEYCODE_ENTER
        ) {
            findViewById<EditText>(IdRes.find_friend).hideKeyboard()
            if (shouldRequireCode()) {
                showCodeDialog { searchWithTimestamp(findViewById<EditText>(IdRes.find_friend).text.toString()) }
            } else {
                AppPreferences.setSearchCount(AppPreferences.getSearchCount() + 1)
                searchWithTimestamp(findViewById<EditText>(IdRes.find_friend).text.toString())
            }
            return true
        }
        return false
    }

    // Every randomCodeCount-th search asks for a code first
    private fun shouldRequireCode(): Boolean {
        // A count of 0 never asks for a code. Because only a confirmed code raises the count in
        // the code branch, a count of 10 with randomCodeCount 5 asks again on each search until a
        // code is confirmed.
        val count = AppPreferences.getSearchCount()
        return count != 0L && count % Properties.instance.randomCodeCount == 0L
    }

    private fun searchWithTimestamp(keyword: String?): Boolean {
        // A new search starts from the current time, and the presenter receives needCheckSame
        // true.
        return runSearch(keyword, System.currentTimeMillis(), true)
    }

    private fun runSearch(keyword: String?, lastAccessTime: Long, isNewSearch: Boolean): Boolean {
        // A null or empty keyword returns false and leaves canLoadMore unchanged, so paging with
        // no stored searchText does nothing.
        if (keyword.isNullOrEmpty()) return false
        canLoadMore = false
        presenter?.search(keyword, lastAccessTime, isNewSearch)
        return true
    }

    override fun onUserClick(user: User) {
        // Only one send dialog is shown at a time.
        if (sendMessageDialog?.isShowing == true) return
        val currentUser = AppPreferences.getUser() ?: return

        // Example: 30 points with a cost of 50 gives -20 and stops here; a balance equal to the
        // cost is allowed.
        if (currentUser.point - PointProperties.instance
                .getPoint(PointProperty.Status.SendMessageForNewFriend) < 0
        ) {
            onNotEnoughPoints()
            return
        }

        val dialogView = LayoutInflater.from(this)
            .inflate(LayoutRes.dialog_send_message, null)
        val tvInfo = dialogView.findViewById<TextView>(IdRes.point_info)
        val etContent = dialogView.findViewById<TextView>(IdRes.message_content)

        val msg = getString(StringRes.send_message_point_inform)
        tvInfo.text = String.format(msg, PointProperties.instance.getPoint(PointProperty.Status.SendMessageForNewFriend))

        sendMessageDialog = DialogBuilder2(this)
            .setCustomView(dialogView)
            .setPositiveButton(StringRes.send_message) { dialog, _ ->
                val content = etContent.text.toString().trim { it <= ' ' }
                if (TextUtils.isEmpty(content)) {
                    ToastUtil.showResource(StringRes.empty_message)
                } else {
                    presenter?.sendMessage(user, content)
                }
            }
            .setNegativeButton(StringRes.cancel, null)
            .show()
    }

    override fun showNoticeDialog() {
        if (noticeDialog?.isShowing == true) return

        noticeDialog = DialogBuilder(this)
            .setMessage(StringRes.notice)
            .setPositiveButton(StringRes.ok, null)
            .show()
    }

    /**
     * Shows a random four-digit code and runs onConfirmed only after it is typed correctly; a call
     * made while the dialog is showing is ignored and its callback dropped.
     */
    fun showCodeDialog(onConfirmed: (() -> Unit)?) {
        if (codeDialog?.isShowing == true) return

        val dialogView = LayoutInflater.from(this)
            .inflate(LayoutRes.dialog_random_code, null)
        val tvCode = dialogView.findViewById<TextView>(IdRes.random_code)
        val etCode = dialogView.findViewById<TextView>(IdRes.code_input)

        // nextInt(8999) yields 0..8998, so the code ranges from 1000 to 9998 and always has four
        // digits.
        val generatedCode = Random().nextInt(8999) + 1000
        tvCode.text = "$generatedCode"

        val builder = DialogBuilder(this)
            .setIcon(DrawableRes.ic_code)

        codeDialog = builder.setCustomView(dialogView)
            .setAutoDismiss(false)
            .setPositiveButton(StringRes.ok) { dialog, _ ->
                try {
                    // Input that is not a number shows the invalid code toast.
                    etCode.text.toString().trim { it <= ' ' }.toInt()
                } catch (e: Exception) {
                    ToastUtil.showResource(StringRes.invalid_code)
                    return@setPositiveButton
                }

                // Numeric input shorter than four characters, e.g. "999", is rejected before it is
                // compared.
                if (etCode.text.toString().trim { it <= ' ' }.length < 4) {
                    ToastUtil.showResource(StringRes.code_too_short)
                    return@setPositiveButton
                }

                if (etCode.text.toString().trim { it <= ' ' }.toInt() == generatedCode) {
                    // Raising the count moves it past the multiple of randomCodeCount, so the next
                    // search does not ask for a code.
                    AppPreferences.setSearchCount(AppPreferences.getSearchCount() + 1)
                    dialog.dismiss()
                    onConfirmed?.invoke()
                } else {
                    ToastUtil.showResource(StringRes.wrong_code)
                }
            }
            .show()
    }

    override fun showProgress() {
        if (progressDialog?.isShowing == true) return
        progressDialog = showLoadingDialog(this)
    }

    override fun hideProgress() {
        // Paging is reopened here too, so an error after showProgress does not block later page
        // loads.
        canLoadMore = true
        if (progressDialog?.isShowing == true) {
            progressDialog?.dismiss()
        }
    }

    override fun showDefaultError() {
        ToastUtil.showResource(StringRes.default_error)
    }

    override fun showSearchResult(
        nickName: String,
        userList: List<User>,
        enabled: Boolean,
        initialize: Boolean
    ) {
        canLoadMore = true
        adapter?.setEnabled(enabled)
        if (initialize) {
            // initialize true replaces the list; otherwise the page goes to adapter.search.
            adapter?.resetUsers(nickName, userList.toMutableList())
        } else {
            adapter?.search(nickName, userList.toMutableList())
        }

        // The empty-state text appears only when a new search returns no users; an empty later
        // page leaves the list visible.
        val showEmpty = initialize && userList.isEmpty()
        findViewById<RecyclerView>(IdRes.list).setVisible(!showEmpty)
        findViewById<TextView>(IdRes.no_result).setVisible(showEmpty)
    }

    override fun onBackPressed() {
        // The search bar is hidden before the return transition, and backPressed stops the shared
        // element callback from showing it again.
        findViewById<LinearLayout>(IdRes.search_bar).visibility = View.INVISIBLE
        backPressed = true
        super.onBackPressed()
    }

    override fun onDestroy() {
        // Open dialogs are dismissed before destruction so none outlives the activity's window.
        hideProgress()
        codeDialog?.dismiss()
        noticeDialog?.dismiss()
        sendMessageDialog?.dismiss()
        presenter?.detach()
        adsManager?.onDestroy(this)
        super.onDestroy()
    }

    override fun onPause() {
        adsManager?.onPause(this)
        super.onPause()
    }

    override fun onResume() {
        adsManager?.onResume(this)
        super.onResume()
    }

    companion object {
        /**
         * Number of pages that can load while scrolling before a code is required.
         */
        private const val LOAD_MORE_THRESHOLD = 10
    }
}
