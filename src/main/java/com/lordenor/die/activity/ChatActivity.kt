/*
 * Runs a chat screen on top of ChatBaseActivity and fills in what the base leaves open: banner
 * ads, voice record and play dialogs, photo viewing, a points-shortage prompt, the exit and shop
 * screens, and the report dialog. onCreate reads the ChatRoom extra and finishes at once unless
 * the room has a friend id. Otherwise it sets up ads, the base init and the themed icons, in that
 * order. Voice dialogs live as tagged fragments, so a repeat tap reuses the one already added, and
 * both are dismissed on every pause. When ads are on, the Adlib manager follows onResume, onPause
 * and onDestroy.
 */
package com.lordenor.die.activity

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.databinding.DataBindingUtil
import app.chat.ChatBaseActivity
import com.mocoplex.adlib.AdlibManager
import com.lordenor.base.model.ChatRoom
import com.lordenor.base.model.Properties
import com.lordenor.die.R
import app.config.AppConfig
import app.databinding.ReasonBaseBinding
import app.dialog.DialogBuilder
import fragment.VoicePlayFragment
import app.fragments.VoiceRecordFragment
import app.ui.showIfSafe
import app.util.ToastUtil

class ChatActivity : ChatBaseActivity() {

    /**
     * Stays null when Properties turns ads off, so the lifecycle forwards below do nothing.
     */
    private var adlibManager: AdlibManager? = null
    /**
     * Kept so a second shortage prompt is not stacked while one is already showing.
     */
    private var pointsDialog: Dialog? = null

    /**
     * Creates the Adlib manager with AppConfig's key, registers this activity with it and points
     * it at the banner container. All of this is skipped when ads are off.
     */
    private fun initAds() {
        if (!Properties.instance.showAds) return
        
        adlibManager = AdlibManager(AppConfig.getAdlibKey()).apply {
            onCreate(this@ChatActivity)
        }
        adlibManager?.setAdsContainer(R.id.banner)
    }

    /**
     * Styles views from the base binding and the include binding, so it needs init() to have run
     * first. It ends by dismissing any voice dialogs left over.
     */
    private fun setupClickListeners() {
        binding?.sendButton?.setBackgroundResource(R.drawable.button_round_box_color_primary)
        binding?.galleryFab?.setIcon(R.drawable.icon_gallery_red)
        binding?.cameraImageFab?.setIcon(R.drawable.icon_camera_red)
        binding?.videoCameraFab?.setIcon(R.drawable.icon_mic_red)
        binding?.videoPickFab?.setIcon(R.drawable.icon_videocam_red)
        includeBinding?.avatarInitial?.setBackgroundResource(R.drawable.circle_color_primary)
        dismissDialogs()
    }

    /**
     * Dismisses the record and play fragments found by tag; a tag with no fragment is skipped.
     * Runs at setup and on every pause.
     */
    private fun dismissDialogs() {
        val voiceFragment = supportFragmentManager.findFragmentByTag(RECORD_DIALOG_TAG) as? VoiceRecordFragment
        val playFragment = supportFragmentManager.findFragmentByTag(PLAY_DIALOG_TAG) as? VoicePlayFragment
        
        voiceFragment?.dismiss()
        playFragment?.dismiss()
    }

    /**
     * Reuses the play fragment registered under its tag, or builds one for this url; the url is
     * only used when a new fragment is built. A visible fragment is left alone. An added but
     * hidden one has its dialog shown again, and a new one is shown under the tag. Exceptions
     * thrown while showing are swallowed.
     */
    override fun onPlayVoice(url: String) {
        if (isFinishing) return
        
        val playFragment = supportFragmentManager.findFragmentByTag(PLAY_DIALOG_TAG) as? VoicePlayFragment
            ?: VoicePlayFragment.newInstance(url)

        if (playFragment.isVisible) return
        
        try {
            if (playFragment.isAdded) {
                playFragment.dialog?.showIfSafe()
            } else {
                playFragment.show(supportFragmentManager, PLAY_DIALOG_TAG)
            }
        } catch (ignored: Exception) {}
    }

    override fun onOpenImageUri(uri: Uri) {
        startActivity(PhotoActivity.createUriIntent(this, uri))
    }

    override fun onOpenImageUrl(url: String) {
        startActivity(PhotoActivity.createUrlIntent(this, url))
    }

    /**
     * Returns early while the previous prompt is still showing. The positive button opens
     * PointActivity; the negative one only closes the dialog.
     */
    override fun showPointShortageDialog() {
        if (pointsDialog?.isShowing == true) return
        
        pointsDialog = DialogBuilder(this)
            .setIcon(R.drawable.icon_star_white_40dp)
            .setTitle(R.string.need_more_points)
            .setMessage(R.string.chat_reconnect_need_more_points_msg)
            .setPositiveButton(R.string.enter_shop) { _, _ ->
                startActivity(PointActivity.newIntent(this))
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    /**
     * Opens ModifyNameActivity for the current room; if chatRoom is null, nothing happens.
     */
    override fun onExitConfirmed() {
        chatRoom?.let { startActivity(ModifyNameActivity.createChatRoomIntent(this, it)) }
    }

    override fun openItemShop() {
        startActivity(ItemActivity.createIntent(this))
    }

    /**
     * Uses the same find-or-create steps as onPlayVoice, but for the record fragment. The listener
     * is set again on every call, so a fragment found by tag also reports back to this activity.
     */
    override fun onVoiceRecordClick() {
        if (isFinishing) return
        
        val voiceFragment = supportFragmentManager.findFragmentByTag(RECORD_DIALOG_TAG) as? VoiceRecordFragment
            ?: VoiceRecordFragment.newInstance().apply {
                setListener(this@ChatActivity)
            }

        if (voiceFragment.isVisible) return
        
        try {
            voiceFragment.setListener(this)
            if (voiceFragment.isAdded) {
                voiceFragment.dialog?.show()
            } else {
                voiceFragment.show(supportFragmentManager, RECORD_DIALOG_TAG)
            }
        } catch (ignored: Exception) {}
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // If the intent has no room, or the room has an empty friendId, the activity ends before
        // any setup runs.
        chatRoom = intent.getParcelableExtra(CHAT_ROOM_KEY)
        if (chatRoom == null || TextUtils.isEmpty(chatRoom?.friendId)) {
            finish()
            return
        }

        initAds()
        init()
        setupClickListeners()
    }

    override fun onDestroy() {
        adlibManager?.onDestroy(this)
        super.onDestroy()
    }

    /**
     * Forwards the pause to Adlib and closes both voice dialogs before the base pause runs.
     */
    override fun onPause() {
        adlibManager?.onPause(this)
        dismissDialogs()
        super.onPause()
    }

    override fun onResume() {
        adlibManager?.onResume(this)
        super.onResume()
    }

    /**
     * The free-text input is visible only while the etc reason is checked. On report, the checked
     * radio id picks a code. The sent text is the button label in brackets, followed by the last
     * text message in brackets when there is one.
     */
    override fun createRequestDialog(): Dialog {
        val dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_report, null)
        val dialogBinding = DataBindingUtil.bind<ReasonBaseBinding>(dialogView)
        
        dialogBinding?.reasonGroup?.setOnCheckedChangeListener { group, checkedId ->
            updateReasonVisibility(dialogBinding, group, checkedId)
        }

        return DialogBuilder(this)
            .setIcon(R.drawable.icon_siren_white)
            .setCustomView(dialogView)
            .setPositiveButton(R.string.report) { _, _ ->
                // Report code sent for the checked reason; anything else counts as a free-text reason
                val reason = when (dialogBinding?.reasonGroup?.checkedRadioButtonId) {
                    R.id.reason_ad -> 0
                    R.id.reason_sexual -> 1
                    R.id.reason_bot -> 3
                    R.id.reason_no_reason -> 4
                    R.id.reason_etc -> 5
                    R.id.reason_fake_gender -> 6
                    else -> 5
                }

                // With nothing checked, the id is -1 and findViewById returns null. The report is
                // then refused with a toast, so the when's else code is never sent for an empty
                // selection.
                val selectedButton = dialogView.findViewById<RadioButton>(
                    dialogBinding?.reasonGroup?.checkedRadioButtonId ?: -1
                )
                if (selectedButton == null) {
                    ToastUtil.showResource(R.string.sign_out_need_select_reason)
                    return@setPositiveButton
                }
                // Code 5 adds the typed input. For example, etc with the input "spam" gives
                // "<label> - spam", while any other reason sends only its label.
                val reasonText = if (reason == 5) {
                    "${selectedButton.text} - ${dialogBinding?.reasonInput?.text}"
                } else {
                    selectedButton.text.toString()
                }
                var finalReasonText = "[$reasonText]"
                
                // If the last text is "hi", the final text is "[<label>][hi]"; an empty or missing
                // last message adds nothing.
                val lastMessage = adapter?.getLastTextContent() ?: ""
                if (!TextUtils.isEmpty(lastMessage)) {
                    finalReasonText += "[$lastMessage]"
                }

                // A null device language is sent as an empty string.
                sendReport(getDeviceLanguage() ?: "", reason, finalReasonText)
            }
            .setNegativeButton(R.string.no, null)
            .show()
    }

    companion object {
        /**
         * The extra key is shared by createIntent and onCreate; the two tags are what the voice
         * fragments are found and shown under.
         */
        private val CHAT_ROOM_KEY = "key_chat_room"
        private val RECORD_DIALOG_TAG = "record_dialog_tag"
        private val PLAY_DIALOG_TAG = "play_dialog_tag"

        fun createIntent(context: Context, chatRoom: ChatRoom): Intent {
            return Intent(context, ChatActivity::class.java).apply {
                putExtra(CHAT_ROOM_KEY, chatRoom)
            }
        }

        /**
         * Hides the input again whenever a reason other than etc is picked.
         */
        private fun updateReasonVisibility(binding: ReasonBaseBinding?, group: RadioGroup, checkedId: Int) {
            binding?.reasonInput?.visibility = if (checkedId == R.id.reason_etc) View.VISIBLE else View.GONE
        }
    }
}
