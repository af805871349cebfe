/*
 * Shows the user's chat rooms from ChatRoomCache and lets them open, rename or leave a room, or
 * start a new chat after a code check. The list is redrawn whenever ChatRoomCache is refreshed, on
 * every resume after the first, and when an Insert, Remove or Update ChatRoomEvent arrives. A
 * CodeVerifyPresenter is attached in onViewCreated and detached in onDestroyView, and the fragment
 * acts as its CodeVerifyView. Tapping the find-new button runs a chain of checks (room limit,
 * block count, report alert) before a code is requested. Entering the four-digit code shown in a
 * dialog decides whether checkBot sends true or false.
 */
package app.fragments

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import app.adapter.ChatRoomListAdapter
import app.chat.cache.ChatRoomCache
import app.chat.cache.FriendCache
import app.databinding.ChatListBaseBinding
import app.databinding2.DialogChatRoomListBinding
import app.dialog.DialogBuilder
import app.event.ChatRoomEvent
import app.event.EventBus
import app.helpers.DeviceInfo
import app.helpers.SecurityHelper
import app.helpers.SessionUtils
import app.util.ToastUtil
import app.prefs.AppPreferences
import io.reactivex.android.schedulers.AndroidSchedulers
import app.ui.setOnThrottledClickListener as setOnDebounceClickListener
import app.verify.CodeVerifyPresenter
import app.verify.CodeVerifyView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.lordenor.base.model.BotCheck
import com.lordenor.base.model.ChatRoom
import com.lordenor.base.model.Disconnect
import com.lordenor.base.model.Gender
import com.lordenor.base.model.Properties
import com.lordenor.die.R
import com.lordenor.die.RCApplication
import com.lordenor.die.activity.ItemActivity
import com.lordenor.die.activity.LoadingActivity
import com.lordenor.die.activity.ModifyNameActivity
import com.trello.rxlifecycle3.android.FragmentEvent
import java.util.ArrayList
import java.util.Random

class ChatRoomFragment : BaseBindingFragment<ChatListBaseBinding>(), ChatRoomListAdapter.ChatRoomListener, CodeVerifyView {
    private var listener: Listener? = null
    /**
     * Created in onViewCreated and stays null until then, so every use goes through a safe call.
     */
    private var adapter: ChatRoomListAdapter? = null
    private var presenter: CodeVerifyPresenter<CodeVerifyView>? = null

    private var randomCodeDialog: Dialog? = null

    private var bottomSheet: BottomSheetDialog? = null
    /**
     * Holds either the leave confirmation or the room-limit dialog, so dismissLeaveDialog closes
     * whichever one is showing before a new one is stored here.
     */
    private var leaveDialog: Dialog? = null
    private var chatRooms = ArrayList<ChatRoom>()

    override fun getLayoutId(): Int {
        return R.layout.fragment_chat_room
    }

    private fun refreshChatRoomList() {
        val list = ChatRoomCache.getRooms()

        // The adapter gets a mutable copy of the cached list rather than the cache's own list.
        adapter?.setChatRooms(list.toMutableList())


        // An empty cache hides the RecyclerView and shows the no-chat placeholder; any room
        // reverses this.
        if (list == null || list.size == 0) {
            binding?.noChatWrapper?.visibility = View.VISIBLE
            binding?.list?.visibility = View.GONE

        } else {
            binding?.noChatWrapper?.visibility = View.GONE
            binding?.list?.visibility = View.VISIBLE

        }
    }


    private fun showBlockDialog() {
        val activity = activity ?: return
        DialogBuilder(activity)
                .setTitle(R.string.block)
                .setMessage(R.string.chat_block_msg)
                .setPositiveButton(R.string.confirm, null)
                .show()
    }


    private fun showLeaveDialog(room: ChatRoom) {
        dismissLeaveDialog()

        val activity = activity ?: return
        leaveDialog = DialogBuilder(activity)
                .setTitle(R.string.leave_chat)
                .setMessage(R.string.leave_chat_room_msg)
                .setPositiveButton(R.string.confirm, LeaveRoomListener(room, this))
                .setNegativeButton(R.string.cancel, null)
                .show()
    }

    private fun showModifyNameScreen(room: ChatRoom) {
        val activity = activity ?: return
        val intent = ModifyNameActivity.createChatRoomIntent(activity, room)
        startActivity(intent)
    }

    private fun showReportDialog() {

        val activity = activity ?: return
        // The flag is set as soon as the dialog opens, so the click handler's report-alert branch
        // shows it at most once until the preference is reset. Confirming then goes on to request
        // a code.
        AppPreferences.setShowReportAlert(true)
        DialogBuilder(activity)
                .setTitle(R.string.caution)
                .setMessage(R.string.report_alert_msg)
                .setPositiveButton(R.string.confirm) { _, _ -> requestRandomCode() }
                .show()
    }

    /**
     * Shows the limit dialog when the number of chat rooms has reached the user's maximum.
     *
     * @return true if the dialog was shown
     */
    private fun showExceedLimitDialog(): Boolean {
        val me = AppPreferences.getUser()

        if (me != null) {
            val count = ChatRoomCache.getRooms().size
            // For example, with chatListMaxCount 5 and five cached rooms, 5 >= 5 shows the dialog,
            // and the caller stops. With four rooms, it returns false and the caller goes on.
            if (count >= me.chatListMaxCount) {
                dismissLeaveDialog()
                val activity = activity ?: return false
                val message = String.format(getString(R.string.max_chat_room_count), me.chatListMaxCount)

                leaveDialog = DialogBuilder(activity)
                        .setIcon(R.drawable.icon_error_outline_white)
                        .setMessage(R.string.exceed_max_chat_room_count_msg)
                        .setSubtitle(message)
                        .setPositiveButton(R.string.increase) { _, _ -> startActivity(ItemActivity.createIntent(activity)) }
                        .setNegativeButton(R.string.confirm, null)
                        .show()
                return true
            }
        }
        return false
    }

    private fun dismissLeaveDialog() {
        if (leaveDialog != null && leaveDialog!!.isShowing) {
            leaveDialog!!.dismiss()
        }
    }

    private fun requestRandomCode() {
        presenter?.requestRandomCode()
    }

    private fun handleRoomEvent(event: ChatRoomEvent) {
        val action = event.action
        // Any other event action leaves the list as it is.
        if (action === ChatRoomEvent.Action.Insert || action === ChatRoomEvent.Action.Remove || action === ChatRoomEvent.Action.Update) {
            refreshChatRoomList()
        }
    }

    protected fun checkBot(verify: Boolean) {
        if (presenter != null) {
            val me = AppPreferences.getUser()
            // A user with no gender, or no stored user at all, is sent as Gender.Anyone.
            var gender: Gender? = if (me?.gender != null) me.gender else Gender.Anyone
            val botCheck = BotCheck((gender ?: Gender.Anyone).value, verify)
            // The verify flag comes from RandomCodeConfirmListener: true when the typed code
            // matched, false otherwise.
            presenter?.sendBotCheck(this, botCheck)
        }
    }

    /**
     * These overrides are the CodeVerifyView callbacks. They map the presenter's loading state
     * onto the base fragment's progress dialog.
     */
    override fun hideLoading() {
        super.dismissDialog()
    }

    override fun showLoadingDialog() {
        super.showDialog()
    }

    override fun showRandomCodeError() {
        val activity = activity ?: return
        val intent = LoadingActivity.createIntent(activity)
        startActivity(intent)
    }

    override fun showRandomCodeSuccess() {
        // Returns early if a code dialog is already open, so repeated callbacks do not stack
        // dialogs or replace the code being shown.
        if (randomCodeDialog != null && randomCodeDialog!!.isShowing) {
            return
        }

        val activity = activity ?: return
        val v = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_random_code, null)
        val random = Random()

        // nextInt(8999) yields 0 to 8998, so the code ranges from 1000 to 9998 and always has four
        // digits.
        val codeNumber = random.nextInt(8999) + 1000

        val randomCode = v.findViewById<View>(R.id.random_code) as TextView
        val codeInput = v.findViewById<View>(R.id.code_input) as TextView
        randomCode.text = codeNumber.toString()

        SecurityHelper.enableAccessibilityDelegate(randomCode)

        randomCodeDialog =
        DialogBuilder(activity)
                .setIcon(R.drawable.icon_check_white)
                .setCustomView(v)
                .setAutoDismiss(false)
                .setPositiveButton(R.string.confirm, RandomCodeConfirmListener(codeInput, codeNumber, this))
                .show()

    }

    override fun showDisconnectResult(result: Boolean) {

    }

    interface Listener {
        fun onChatRoomOpened(chatRoom: ChatRoom)
    }

    override fun onChatRoomClick(chatRoom: ChatRoom) {
        if (listener != null) {
            listener!!.onChatRoomOpened(chatRoom)
        }
    }

    /**
     * The host activity is stored as the Listener that receives the rooms opened with
     * onChatRoomClick.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The cast throws if the host activity doesn't implement Listener.
        listener = activity as Listener
    }

    override fun onDestroyView() {
        // The presenter is stopped and detached before the view goes away, so its callbacks no
        // longer reach this fragment. The open dialogs are closed here as well.
        presenter?.onStop()
        presenter?.detach()
        dismissLeaveDialog()
        if (bottomSheet != null) {
            bottomSheet!!.dismiss()
        }

        super.onDestroyView()

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A new presenter is attached on each view creation, which pairs with the detach in
        // onDestroyView.
        presenter = CodeVerifyPresenter()
        presenter!!.attach(this)

        val activity = activity ?: return

        adapter = ChatRoomListAdapter(this, activity)


        binding?.list?.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        binding?.list?.adapter = adapter

        // This is the first load of the list. The cache refresh calls back into
        // refreshChatRoomList.
        ChatRoomCache.refresh { refreshChatRoomList() }

        val disposable = lifecycle()
                .filter({ event -> event == FragmentEvent.RESUME })
                .skip(1)
                .subscribe(
                        {
                            refreshChatRoomList()

                        }, {

                })
        // Registered with the base fragment's disposables instead of a lifecycle binding.
        addDisposable(disposable)

        binding?.findNewBottom?.setOnDebounceClickListener {
            // The checks run in a fixed order: room limit first, then the block count at or above
            // reportInterceptCount, then the one-time report alert at reportAlertCount. A code is
            // requested only if none of them stops the flow.
            if (showExceedLimitDialog()) {
                return@setOnDebounceClickListener
            }


            val me = AppPreferences.getUser()
            if (me != null && me.blockCount >= Properties.instance.reportInterceptCount) {
                showBlockDialog()
                return@setOnDebounceClickListener
            } else if (me != null && me.blockCount >= Properties.instance.reportAlertCount && !AppPreferences.isShowReportAlert()) {
                showReportDialog()
                return@setOnDebounceClickListener
            }

            requestRandomCode()
        }

        EventBus.observe(ChatRoomEvent::class.java)
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { event ->
                            handleRoomEvent(event)

                        },
                        {

                        })

    }

    override fun onChatRoomLongClick(room: ChatRoom) {
        val activity = activity ?: return
        // A new bottom sheet is created on each long press. The field keeps only the latest one,
        // which onDestroyView dismisses.
        bottomSheet = BottomSheetDialog(activity, R.style.AppTheme_TransparentBottomSheetDialog)

        val viewBinding = DataBindingUtil.inflate<DialogChatRoomListBinding>(LayoutInflater.from(activity),
                R.layout.dialog_chat_room_list, null, false)

        viewBinding.leave.setOnDebounceClickListener {
            showLeaveDialog(room)
            // The sheet is closed after the leave dialog or rename screen has been started from
            // it.
            bottomSheet?.dismiss()
        }

        viewBinding.modifyName.setOnDebounceClickListener {
            showModifyNameScreen(room)
            bottomSheet?.dismiss()
        }

        viewBinding.roomName.text = room.name
        bottomSheet?.setContentView(viewBinding.root)
        // The binding is released when the sheet closes, however it was closed.
        bottomSheet?.setOnDismissListener { viewBinding.unbind() }
        bottomSheet?.show()
    }

    /**
     * Used as the confirm button's click lambda. It checks the typed text against the code that
     * was shown when the dialog was built.
     */
    class RandomCodeConfirmListener(private val codeInput: TextView, private val randomCode: Int, private val fragment: ChatRoomFragment) : (DialogInterface, Int) -> Unit {
        override fun invoke(dialogInterface: DialogInterface, i: Int) {
            onConfirm(dialogInterface, i)
        }

        fun onConfirm(dialogInterface: DialogInterface, i: Int) {

            var number: Int

            try {
                // Whitespace and control characters are trimmed first. Text that is not an integer
                // shows the not-a-number toast before the length is checked.
                number = codeInput.text.toString().trim { it <= ' ' }.toInt()

            } catch (e: Exception) {
                ToastUtil.showResource(R.string.code_not_number)
                return
            }

            val length = codeInput.text.toString().trim { it <= ' ' }.length


            // The length is measured on the trimmed text, not the parsed number. So "0042" passes
            // this check as 4 characters but parses to 42, which never matches a code of 1000 or
            // more. "12" fails here.
            if (length < 4) {
                ToastUtil.showResource(R.string.code_length_wrong)
                return
            }

            if (number == randomCode) {
                //保存当前已聊的人数
                AppPreferences.setChatCount(AppPreferences.getChatCount() + 1)

                //让过机器人验证
                fragment.checkBot(true)
                // The dialog is dismissed only on this branch. After a mismatch it stays open with
                // the same code.
                dialogInterface.dismiss()
                fragment.showRandomCodeError()
            } else {
                // A mismatch still reports to the presenter, with verify set to false.
                fragment.checkBot(false)
                ToastUtil.showResource(R.string.code_wrong)
            }

        }
    }

    /**
     * Runs when the user confirms leaving the room chosen from the long-press sheet.
     */
    class LeaveRoomListener(private val room: ChatRoom, private val fragment: ChatRoomFragment) : (DialogInterface, Int) -> Unit {
        override fun invoke(dialog: DialogInterface, i: Int) {
            onConfirm(dialog, i)
        }

        fun onConfirm(dialog: DialogInterface, i: Int) {
            val friend = FriendCache.getFriendById(room.friendId)
            val deviceId = DeviceInfo.getDeviceId(RCApplication.instance)
            // A disconnect is sent only when the room's friend is not in FriendCache, the
            // presenter exists, the room has a non-empty friendId, and the room is still chatting.
            if (friend == null && fragment.presenter != null
                    && !TextUtils.isEmpty(room.friendId) && room.isChatting) {
                fragment.presenter?.disconnect(Disconnect(null, room.friendId, deviceId, SessionUtils.appVersionCode))
            }

            // The room is deleted from the cache whether or not a disconnect was sent.
            ChatRoomCache.deleteRoom(room)
        }
    }
}
