/*
 * Shows a refreshable, pageable list of open chats and acts as the view that OpenChatPresenterImpl
 * calls back into. onViewCreated creates and attaches the presenter, asks it for languages and
 * wires the list, scroll paging, pull-to-refresh and the buttons. Full reloads pass Long.MAX_VALUE
 * to loadChats, while paging passes the adapter's last chat id; the presenter answers through
 * showOpenChatList or appendOpenChatList and brackets work with showLoading and hideLoading.
 * Tapping a chat opens a bottom sheet that leads to a report, delete or message dialog, and all
 * three share one dialog field. Subclasses supply the language-empty, point-shortage and limit
 * messages, and onDestroyView closes every window and detaches the presenter.
 */
package com.lordenor.base.ui.openchat

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.adapter.LanguageAdapter
import app.adapter.OpenChatAdapter
import app.databinding2.DialogBottomListBinding
import app.databinding2.RefreshListBaseBinding
import app.databinding2.SearchBarBaseBinding
import app.databinding2.StatsBaseBinding
import app.dialog.DialogBuilder
import app.dialog.DialogBuilder2
import app.helpers.DeviceInfo
import app.openchat.OpenChatPresenter
import app.openchat.OpenChatPresenterImpl
import app.openchat.OpenChatView
import app.ui.showLoadingDialog
import app.util.ToastUtil
import app.net.api.ApiClient
import app.net.api.subscribeApi
import app.prefs.AppPreferences
import app.ui.setOnThrottledClickListener
import app.fragments.BaseBindingFragment
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.lordenor.base.BaseApplication
import com.lordenor.base.R
import com.lordenor.base.model.OpenChat
import com.lordenor.base.model.PointProperties
import com.lordenor.base.model.PointProperty
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.Locale

/**
 * 公開チャットリスト画面を表示する.
 */
abstract class OpenChatBaseFragment : BaseBindingFragment<RefreshListBaseBinding>(),
    OpenChatAdapter.OpenChatListener, SwipeRefreshLayout.OnRefreshListener, OpenChatView {

    /**
     * Implemented by the host activity; onPointConsumed calls it only when the activity implements
     * this interface.
     */
    interface OpenChatListener {
        fun onOpenChatAction()
    }


    /**
     * Created and attached in onViewCreated and detached in onDestroyView; every call goes through
     * ?. so a call made before creation does nothing.
     */
    private var presenter: OpenChatPresenter<OpenChatView>? = null
    private var adapter: OpenChatAdapter? = null
    private var lm: LinearLayoutManager? = null
    /**
     * Replaced on each chat tap, so onDestroyView can only dismiss the most recent sheet.
     */
    private var bottomSheet: BottomSheetDialog? = null
    /**
     * Kept so onDestroyView can close the language picker if it is still open.
     */
    private var languageSheet: BottomSheetDialog? = null

    /**
     * Shared by the report, delete and send-message dialogs; each returns early while this one is
     * showing, so at most one of them is open at a time.
     */
    private var dialog: Dialog? = null

    /**
     * Set only by showLoading and dismissed, but not cleared, by hideLoading.
     */
    private var progressDialog: Dialog? = null

    /**
     * isScroll guards paging against duplicate requests. The scroll listener sets it, and
     * hideLoading resets it.
     */
    private var isScroll = false
    /**
     * These three are written only by the scroll listener and keep the values from the last
     * downward scroll.
     */
    private var lastItem = 0
    private var firstItem = 0
    private var totalItemCount = 0


    override fun getLayoutId(): Int {
        return R.layout.f_open_chat_list
    }

    /**
     * Adds a page to the chats already shown, unlike showOpenChatList, which replaces them.
     */
    override fun appendOpenChatList(openChatList: List<OpenChat>, hasMore: Boolean) {
        adapter?.setHasMore(hasMore)
        adapter?.addChats(openChatList)
    }

    override fun showEmptyState() {
        ToastUtil.showResource(R.string.empty_open_chat)
    }

    override fun showLoading() {
        // A new loading dialog is created only when none exists or the stored one is hidden, so
        // repeated calls don't stack dialogs.
        if (progressDialog == null || progressDialog?.isShowing() != true) {
            activity?.apply {
                if (this.isFinishing) {
                    return
                }
                // Any exception from showLoadingDialog is dropped, and progressDialog then keeps
                // its previous value.
                try {
                    progressDialog = showLoadingDialog(context)
                } catch (e: Exception) {
                }
            }
        }
    }

    override fun showTopicSelection(
        languageList: List<String>,
        myLanguageList: List<String>,
        defaultLanguage: String,
        available: Boolean
    ) {
        activity?.apply {
            val bottomSheetDialog = BottomSheetDialog(this, R.style.AppTheme_BottomSheetDialog)
            val binding = DataBindingUtil.inflate<DialogBottomListBinding>(
                LayoutInflater.from(this), R.layout.dialog_bottom_list, null, false
            )
            val selected = DeviceInfo.resolveLanguage(languageList, defaultLanguage)
            val adapter = LanguageAdapter()
            adapter.setSelectedLanguage(selected)
            // A language that isn't enabled is refused only when available is false; with
            // available true, every language is accepted.
            adapter.setOnSelectListener { language: String, enable: Boolean ->
                if (!enable && !available) {
                    showLanguageEmpty()
                    bottomSheetDialog.dismiss()
                } else {
                    // The language is saved before showCurrentLanguage and the reload so that both
                    // read the new value.
                    AppPreferences.setLanguage(language)
                    adapter.setSelectedLanguage(language)
                    showCurrentLanguage()
                    // The list is reloaded from the start because the shown chats belong to the
                    // language that was selected before.
                    loadChats(Long.Companion.MAX_VALUE)
                    bottomSheetDialog.dismiss()
                }
            }
            binding.recyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
            binding.recyclerView.adapter = adapter
            adapter.setLanguages(languageList, myLanguageList)
            bottomSheetDialog.setContentView(binding.getRoot())
            // Unbinding on dismiss releases the data binding each time the sheet closes, whichever
            // path closed it.
            bottomSheetDialog.setOnDismissListener { dialog -> onLanguageSheetDismissed(binding, dialog) }
            bottomSheetDialog.show()
            languageSheet = bottomSheetDialog
        }
    }

    override fun showOpenChatList(openChatList: List<OpenChat>, hasMore: Boolean) {
        adapter?.setHasMore(hasMore)
        // The list is copied into a mutable list before it goes to the adapter, which replaces the
        // current contents.
        adapter?.setChats(openChatList.toMutableList())
    }

    override fun hideLoading() {
        // isScroll is cleared even when no dialog is showing, so each finished load, and onPause,
        // lets paging start again.
        isScroll = false
        if (progressDialog != null && progressDialog?.isShowing() == true) {
            progressDialog?.dismiss()
        }
    }

    override fun onPointConsumed() {
        if (activity is OpenChatListener) {
            (activity as OpenChatListener?)?.onOpenChatAction()
        }
    }

    override fun showCurrentLanguage() {
        val country = DeviceInfo.currentLanguage
        // A language code beginning with GLOBAL in any letter case shows the form_global string
        // instead of a language name.
        if (country.startsWith("GLOBAL", true)) {
            binding?.emptyText?.setText(BaseApplication.context.getString(R.string.form_global))
        } else {
            val loc = Locale(country)
            // getDisplayLanguage names the language in the device's default locale; on an English
            // device, for example, the code "ja" shows as "Japanese".
            binding?.emptyText?.setText(loc.getDisplayLanguage())
        }
    }

    override fun onRefresh() {
        loadChats(Long.Companion.MAX_VALUE)
        // The swipe spinner is stopped right after the request is made, not when the data arrives.
        binding?.refreshLayout?.setRefreshing(false)
    }

    override fun onDestroyView() {
        // The progress dialog, the sheets and the report, delete or message dialog are closed and
        // the presenter detached before super, so no callback reaches a destroyed view.
        hideLoading()
        if (bottomSheet?.isShowing == true) {
            bottomSheet?.dismiss()
        }
        languageSheet?.dismiss()
        dialog?.dismiss()
        presenter?.detach()
        super.onDestroyView()
    }

    override fun onPause() {
        hideLoading()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // The list is reloaded on every resume; onViewCreated runs first, so the presenter already
        // exists.
        loadChats(Long.Companion.MAX_VALUE)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The presenter must be attached before any load call, because the load methods reach it
        // through ?. and would otherwise do nothing.
        presenter = OpenChatPresenterImpl()
        presenter?.attach(this)
        presenter?.loadLanguages(true)

        activity?.apply {
            adapter = OpenChatAdapter(this, this@OpenChatBaseFragment)
            lm = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
            binding?.recyclerList?.layoutManager = lm
            binding?.recyclerList?.adapter = adapter
            binding?.recyclerList?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // Upward scrolls and horizontal-only scrolls never trigger paging.
                    if (dy <= 0) {
                        return
                    }

                    // firstItem holds the number of attached child views, not a position.
                    firstItem = lm?.childCount ?: 0
                    totalItemCount = lm?.itemCount ?: 0
                    lastItem = lm?.findLastVisibleItemPosition() ?: 0
                    if (!isScroll) {
                        // A page is requested when the child count plus the last visible position
                        // reaches the item total: with 10 children, the last visible item at 40
                        // and 50 items, 10 + 40 = 50 ≥ 50 triggers a load.
                        if (adapter?.hasMore() == true && firstItem + lastItem >= totalItemCount) {
                            // isScroll is set before the request so that further scroll events
                            // can't start a second page load. hideLoading clears it again.
                            isScroll = true
                            loadChats(adapter?.getLastChatId())
                        }
                    }
                }
            })

            binding?.refreshLayout?.apply {
                setOnRefreshListener(this@OpenChatBaseFragment)
                setColorSchemeResources(R.color.primary)
            }

            // Tapping the button runs the time check before anything is created.
            binding?.fabButton?.setOnThrottledClickListener {
                checkAddOpenChatLimit()
            }
            binding?.emptyText?.setOnThrottledClickListener {
                // A tap on the language label asks the presenter for the languages again, here
                // with false where onViewCreated passes true.
                presenter?.loadLanguages(false)
            }
        }
    }

    override fun onChatClick(openChat: OpenChat) {
        val user = AppPreferences.getUser()
        // Without a stored user the tap is ignored, because the sheet needs the user id to choose
        // its buttons.
        if (user == null) {
            return
        }

        activity?.apply {
            bottomSheet = BottomSheetDialog(this, R.style.AppTheme_BottomSheetDialog)
            val binding = DataBindingUtil.inflate<StatsBaseBinding>(
                LayoutInflater.from(this), R.layout.bottom_stats, null, false
            )
            binding.sendMessage.setOnThrottledClickListener {
                showSendMessageDialog(openChat)
                bottomSheet?.dismiss()
            }
            binding.report.setOnThrottledClickListener {
                // Chats reported before are matched by their openChatId as a string; in that case
                // only a toast appears and the sheet stays open.
                if (AppPreferences.getReportList().contains(openChat.openChatId.toString())) {
                    ToastUtil.showResource(R.string.report_complete)
                } else {
                    showReportDialog(openChat)
                    bottomSheet?.dismiss()
                }
            }
            binding.delete.setOnThrottledClickListener {
                showDeleteConfirmDialog(openChat)
                bottomSheet?.dismiss()
            }

            // On the user's own chat only delete is shown; on anyone else's, send message and
            // report are shown instead.
            val enable = openChat.userId == user.userId
            binding.delete.visibility = if (enable) View.VISIBLE else View.GONE
            binding.sendMessage.visibility = if (enable) View.GONE else View.VISIBLE
            binding.report.visibility = if (enable) View.GONE else View.VISIBLE
            binding.title.setText(openChat.title)
            binding.nickName.setText(openChat.nickName)
            bottomSheet?.setContentView(binding.getRoot())
            bottomSheet?.setOnDismissListener { dialog -> onSheetDismissed(binding, dialog) }
            bottomSheet?.show()
        }
    }

    /**
     * Releases the sheet's binding whenever it closes.
     */
    private fun onSheetDismissed(binding: StatsBaseBinding, dialog: DialogInterface) {
        binding.unbind()
    }

    private fun showReportDialog(openChat: OpenChat) {
        // Returns while any dialog stored in dialog is showing, so report, delete and message
        // dialogs never overlap.
        if (dialog?.isShowing == true) return

        val view = LayoutInflater.from(activity).inflate(R.layout.report_message, null)
        val report = view.findViewById<RadioGroup>(R.id.report)
        val reason0 = view.findViewById<RadioButton>(R.id.report_reason_0)
        val reason1 = view.findViewById<RadioButton>(R.id.report_reason_1)
        val reason2 = view.findViewById<RadioButton>(R.id.report_reason_2)
        val reason3 = view.findViewById<RadioButton>(R.id.report_reason_3)
        val reason4 = view.findViewById<RadioButton>(R.id.report_reason_4)
        val reasonOther = view.findViewById<RadioButton>(R.id.report_reason_other)
        val input = view.findViewById<EditText>(R.id.input)
        // The free-text input is visible only while the "other" option is checked.
        report.setOnCheckedChangeListener { group, checkedId ->
            onReportOptionChanged(input, group, checkedId)
        }

        activity?.apply {
            dialog = DialogBuilder(this)
                .setCustomView(view)
                .setPositiveButton(
                    R.string.report
                ) { dialog, which ->
                    // With nothing checked the report falls back to the "other" reason
                    val reason = when {
                        reason0.isChecked -> 0
                        reason1.isChecked -> 1
                        reason2.isChecked -> 2
                        reason3.isChecked -> 3
                        reason4.isChecked -> 4
                        reasonOther.isChecked -> 5
                        else -> 5
                    }
                    // A note is sent only with reason 5; for reasons 0 to 4 the note stays null.
                    var note: String? = null
                    if (reason == 5) {
                        note = input.getText().toString().trim()
                    }

                    presenter?.reportOpenChat(openChat, reason, note)
                }
                .setNegativeButton(
                    R.string.cancel,
                    null
                )
                .show()
        }
    }

    private fun showDeleteConfirmDialog(openChat: OpenChat?) {
        // A null chat returns at once, without a dialog.
        if (dialog?.isShowing == true || openChat == null) {
            return
        }

        activity?.apply {
            dialog = DialogBuilder(this)
                .setIcon(R.drawable.ic_info)
                .setTitle(R.string.delete_open_chat)
                .setMessage(R.string.message_delete_open_chat)
                .setPositiveButton(R.string.delete) { dialog, which ->
                    deleteOpenChat2(openChat)
                }
                .setNegativeButton(R.string.cancel, null)
                .show()
        }
    }

    private fun showSendMessageDialog(openChat: OpenChat) {
        if (dialog?.isShowing == true) {
            return
        }

        val user = AppPreferences.getUser()
        if (user == null) {
            return
        }

        // The message cost is checked before the dialog opens: a user with 30 points and a cost of
        // 50 gives 30 − 50 = −20 < 0, so only the shortage message appears.
        if (user.point - PointProperties.instance
                .getPoint(PointProperty.Status.SendMessageForNewFriend) < 0) {
            showPointInsufficient()
            return
        }

        val view = LayoutInflater.from(activity).inflate(R.layout.search_bar, null)
        val binding = DataBindingUtil.bind<SearchBarBaseBinding>(view)
        binding?.pointInform?.let {
            // The notice shows the same cost that was used in the balance check.
            it.text = String.format(
                getString(R.string.send_message_point_inform),
                PointProperties.instance
                    .getPoint(PointProperty.Status.SendMessageForNewFriend)
            )
        }

        activity?.apply {
            dialog = DialogBuilder2(this)
                .setCustomView(view)
                .setPositiveButton(
                    R.string.send_message
                ) { d, i ->
                    val message = binding?.message?.getText().toString().trim()
                    // An empty or all-whitespace message shows a toast and returns before anything
                    // is sent to the presenter.
                    if (TextUtils.isEmpty(message)) {
                        ToastUtil.showResource(R.string.empty_message)

                        return@setPositiveButton
                    }

                    presenter?.joinOpenChat(openChat, message)
                }
                .setNegativeButton(R.string.close, null)
                .show()
        }
    }

    /**
     * Called when the user picks a language that isn't enabled while available is false.
     */
    protected abstract fun showLanguageEmpty()

    private fun onLanguageSheetDismissed(binding: DialogBottomListBinding, dialog: DialogInterface) {
        binding.unbind()
    }

    /**
     * Called instead of the message dialog when the user's points are below the message cost.
     */
    protected abstract fun showPointInsufficient()

    private fun onReportOptionChanged(
        input: EditText,
        group: RadioGroup,
        checkedId: Int
    ) {
        // The group argument is not used; only the checked id decides whether the input is
        // visible.
        input.visibility = if (checkedId == R.id.report_reason_other) View.VISIBLE else View.GONE
    }

    protected abstract fun showLimitReached()

    /**
     * Calls the API directly instead of going through the presenter; results are handled on the
     * main thread.
     */
    private fun deleteOpenChat2(openChat: OpenChat) {
        ApiClient
            .getApiService()
            .deleteOpenChat(openChat.openChatId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeApi {
                // The toast and the full reload run in the onFinish block, so the list shown
                // afterwards comes from a new request.
                onFinish {
                    ToastUtil.showResource(R.string.delete_open_chat_success)
                    loadChats(Long.Companion.MAX_VALUE)
                }
            }
    }

    private fun loadChats(lastChatId: Long?) {
        // Long.MAX_VALUE is the value used for every full reload, while paging passes the
        // adapter's last chat id.
        presenter?.loadOpenChatList(lastChatId)
    }

    // A new open chat may be created only five minutes after the previous one
    private fun checkAddOpenChatLimit() {
        val time = System.currentTimeMillis() - AppPreferences.getCreateOpenChatTime()
        // When more than 300000 ms (five minutes) have passed since the stored creation time,
        // showLimitReached is called and the method returns.
        if (System.currentTimeMillis() - AppPreferences.getCreateOpenChatTime() > 300000L) {
            showLimitReached()
            return
        }

        // Otherwise the remaining whole minutes are shown, rounded down: with 125000 ms elapsed,
        // (300000 − 125000) / 60000 = 2.
        val spend = ((300000L - time) / 60000L).toInt()
        ToastUtil.showMessage(String.format(getString(R.string.open_chat_add_limit_time), spend))
    }

}
