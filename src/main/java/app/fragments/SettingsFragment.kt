/*
 * Builds a settings screen as a dialog fragment whose menu rows open other activities, bottom
 * sheets or API calls. On creation it shows the search-exposure label from the cached user, then
 * fetches the user from the API, caches it and redraws the label. Bottom sheets are built on
 * demand from data-binding layouts and unbound when dismissed. AppPreferences is the shared state:
 * handlers read and write the user, language and notification flags there. API results are
 * observed on the main thread before views are touched, and view lookups are null-safe because
 * replies can arrive after the view is gone.
 */
package app.fragments

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.lordenor.die.R.id as ViewIds
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.android.material.bottomsheet.BottomSheetDialog

import app.adapter.LanguageAdapter
import app.adapter.StringListAdapter
import app.databinding2.DialogBottomListBinding
import app.databinding2.SwitchesBaseBinding
import app.dialog.DialogBuilder
import app.helpers.DeviceInfo
import app.helpers.ShareHelper
import app.net.api.ApiClient
import app.net.api.subscribeApi
import app.prefs.AppPreferences
import io.reactivex.android.schedulers.AndroidSchedulers
import app.ui.setOnThrottledClickListener as setOnClick
import app.ui.setVisible
import app.ui2.AppConfig
import app.util.MarketUtil
import app.ui2.BaseDialogFragment

import com.lordenor.base.BaseApplication
import com.lordenor.base.model.User
import com.lordenor.base.ui.makerecoverycode.MakeRecoverCodeActivity
import com.lordenor.base.ui.recoveraccount.RecoverAccountActivity
import com.lordenor.base.ui.testSettingLanguage.LanguageSettingsActivity
import com.lordenor.die.R
import com.lordenor.die.RCApplication
import com.lordenor.die.activity.BlockFriendListActivity
import com.lordenor.die.activity.LanguagePointActivity
import com.lordenor.die.activity.SignOutActivity
import com.lordenor.die.ui.myinfo.MyInfoActivity

class SettingsFragment : BaseDialogFragment() {
	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?,
	): View? = inflater.inflate(R.layout.fragment_setting, container, false)

	/**
	 * The cached user is applied first so the label is filled at once; loadUser then overwrites it
	 * when the network reply arrives. bindMenuClicks can use requireView because the view exists
	 * by this point.
	 */
	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		applyExposureLabel(AppPreferences.getUser())
		loadUser()
		bindMenuClicks()
	}

	private fun bindMenuClicks() {
		// Each handler that needs an activity does nothing when the fragment is detached, instead
		// of building an intent with a null context.
		requireView().findViewById<View>(ViewIds.my_info).setOnClick {
			startActivity(MyInfoActivity.createIntent(activity ?: return@setOnClick))
		}
		requireView().findViewById<View>(ViewIds.block_friend).setOnClick {
			startActivity(BlockFriendListActivity.createIntent(activity ?: return@setOnClick))
		}
		requireView().findViewById<View>(ViewIds.invite).setOnClick {
			ShareHelper.shareAppLink(activity ?: return@setOnClick, BaseApplication.context.packageName)
		}
		requireView().findViewById<View>(ViewIds.contact).setOnClick {
			showContactSheet()
		}
		requireView().findViewById<View>(ViewIds.review).setOnClick {
			// The review flag is stored before the market is opened, so it is set even if opening
			// the market fails.
			AppPreferences.setHadBeenToReview(true)
			MarketUtil.openMarket(getString(com.lordenor.base.R.string.app_name), null)
		}
		requireView().findViewById<View>(ViewIds.term).setOnClick {
			// Devices for which DeviceInfo.isKorean is true get the first URL; all others get the
			// En variant. The same choice is made for privacy below.
			val url = if (DeviceInfo.isKorean) AppConfig.termsUrl else AppConfig.termsUrlEn
			startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
		}
		requireView().findViewById<View>(ViewIds.privacy).setOnClick {
			val url = if (DeviceInfo.isKorean) AppConfig.privacyUrl else AppConfig.privacyUrlEn
			startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
		}
		requireView().findViewById<View>(ViewIds.language).setOnClick {
			// The picker needs the server's language list, so the sheet opens only after
			// loadCountryList succeeds.
			loadCountryList()
		}
		requireView().findViewById<View>(ViewIds.alarm).setOnClick {
			showNotificationSheet()
		}
		requireView().findViewById<View>(ViewIds.sign_out).setOnClick {
			startActivity(Intent(activity, SignOutActivity::class.java))
		}
		requireView().findViewById<View>(ViewIds.block_messages_wrapper).setOnClick {
			showBlockConfirmDialog()
		}
		requireView().findViewById<TextView>(ViewIds.app_version).text = "1.1.2"
		requireView().findViewById<View>(ViewIds.get_recovery_code).setOnClick {
			startActivity(MakeRecoverCodeActivity.createIntent(activity ?: return@setOnClick))
		}
		requireView().findViewById<View>(ViewIds.recover_account).setOnClick {
			startActivity(RecoverAccountActivity.createIntent(activity ?: return@setOnClick))
		}
		requireView().findViewById<View>(ViewIds.set_app_language).setOnClick {
			startActivity(LanguageSettingsActivity.createIntent(activity ?: return@setOnClick))
		}
		requireView().findViewById<View>(ViewIds.set_app_language).setVisible(false)
	}

	/**
	 * Returns without change when the fragment is detached, the activity is destroyed, the user is
	 * null or the label view is missing.
	 */
	private fun applyExposureLabel(user: User?) {
		val activity = activity ?: return
		// The label reads "on" while search exposure is off
		if (user != null && !activity.isDestroyed) {
			view?.findViewById<TextView>(ViewIds.block_messages_state)?.setText(if (!user.exposure) R.string.on else R.string.off)
		}
	}

	/**
	 * The flag is inverted for the API: choosing to block (true) sends exposure false. The label
	 * is then set from the requested value, not from the server's reply, so true shows
	 * R.string.on, matching applyExposureLabel for a user with exposure false.
	 */
	private fun setBlockMessages(isBlockMessage: Boolean) {
		ApiClient.getApiService().sendSearchExposure(!isBlockMessage)
			.observeOn(AndroidSchedulers.mainThread())
			.subscribeApi {
				onFinish {
					// The reply can come after the view is gone, as in applyExposureLabel.
					view?.findViewById<TextView>(ViewIds.block_messages_state)?.setText(if (isBlockMessage) R.string.on else R.string.off)
				}
			}
	}

	/**
	 * A choice is applied only if it is a common language or the user has purchased. Otherwise the
	 * user goes to LanguagePointActivity and the sheet closes. The first highlight comes from
	 * DeviceInfo.resolveLanguage over the list and the server default.
	 */
	private fun showLanguagePicker(
		languageList: List<String>,
		myLanguageList: List<String>,
		selectedLanguage: String,
		purchased: Boolean,
	) {
		val activity = activity ?: return
		val dialog = BottomSheetDialog(activity, R.style.AppTheme_TransparentBottomSheetDialog)
		val binding = DataBindingUtil.inflate<DialogBottomListBinding>(
			LayoutInflater.from(activity),
			R.layout.dialog_bottom_list,
			null,
			false,
		)
		val languageAdapter = LanguageAdapter().apply {
			setSelectedLanguage(DeviceInfo.resolveLanguage(languageList, selectedLanguage))
			setOnSelectListener { language, isCommonLanguage ->
				if (isCommonLanguage || purchased) {
					AppPreferences.setLanguage(language)
					// Updates the highlight in place so the sheet stays open for further picks.
					setSelectedLanguage(language)
				} else {
					startActivity(LanguagePointActivity.createIntent(activity))
					dialog.dismiss()
				}
			}
		}
		binding.recyclerView.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
		binding.recyclerView.adapter = languageAdapter
		// Languages are handed over after the adapter is attached; the user's own list is passed
		// so the adapter can tell them apart.
		languageAdapter.setLanguages(languageList, myLanguageList)
		dialog.setContentView(binding.root)
		dialog.setOnDismissListener { binding.unbind() }
		dialog.show()
	}

	/**
	 * switchOne is the master switch: when it is off, the popup, sound and vibrate switches are
	 * hidden, but their stored values are not changed.
	 */
	private fun showNotificationSheet() {
		val activity = activity ?: return
		val dialog = BottomSheetDialog(activity, R.style.AppTheme_TransparentBottomSheetDialog)
		val binding = DataBindingUtil.inflate<SwitchesBaseBinding>(
			LayoutInflater.from(activity),
			R.layout.dialog_notification,
			null,
			false,
		)
		binding.switchOne.isChecked = AppPreferences.getNotiEnable()
		binding.switchTwo.isChecked = AppPreferences.getNotiPopup()
		binding.switchThree.isChecked = AppPreferences.getNotiSound()
		binding.switchFour.isChecked = AppPreferences.getNotiVibrate()
		// The first visibility matches what the master listener sets, so the sheet opens in the
		// same state a toggle would produce.
		binding.switchTwo.visibility = if (binding.switchOne.isChecked) View.VISIBLE else View.GONE
		binding.switchThree.visibility = if (binding.switchOne.isChecked) View.VISIBLE else View.GONE
		binding.switchFour.visibility = if (!binding.switchOne.isChecked) View.GONE else View.VISIBLE
		binding.switchOne.setOnCheckedChangeListener { _, isChecked ->
			AppPreferences.setNotiEnable(isChecked)
			binding.switchTwo.visibility = if (isChecked) View.VISIBLE else View.GONE
			binding.switchThree.visibility = if (isChecked) View.VISIBLE else View.GONE
			binding.switchFour.visibility = if (!isChecked) View.GONE else View.VISIBLE
		}
		// Each sub-switch writes its preference at once; there is no save step.
		binding.switchTwo.setOnCheckedChangeListener { _, isChecked -> AppPreferences.setNotiPopup(isChecked) }
		binding.switchThree.setOnCheckedChangeListener { _, isChecked -> AppPreferences.setNotiSound(isChecked) }
		binding.switchFour.setOnCheckedChangeListener { _, isChecked -> AppPreferences.setNotiVibrate(isChecked) }
		dialog.setContentView(binding.root)
		dialog.setOnDismissListener { binding.unbind() }
		dialog.show()
	}

	/**
	 * Choosing a title passes both the title and its position to the feedback email, then closes
	 * the sheet.
	 */
	private fun showContactSheet() {
		val activity = activity ?: return
		val dialog = BottomSheetDialog(activity, R.style.AppTheme_TransparentBottomSheetDialog)
		val binding = DataBindingUtil.inflate<DialogBottomListBinding>(
			LayoutInflater.from(activity),
			R.layout.dialog_bottom_list,
			null,
			false,
		)
		val adapter = StringListAdapter().apply {
			items = emailTitles
			setOnItemClickListener { title, position ->
				ShareHelper.sendFeedbackEmail(activity, title, position)
				dialog.dismiss()
			}
		}
		binding.recyclerView.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
		binding.recyclerView.adapter = adapter
		dialog.setContentView(binding.root)
		dialog.setOnDismissListener { binding.unbind() }
		dialog.show()
	}

	private fun loadCountryList() {
		// A null `me` list becomes empty. The list is sorted with the user's locale first before
		// the picker opens.
		ApiClient.getApiService().countryList
			.observeOn(AndroidSchedulers.mainThread())
			.subscribeApi {
				onSuccess { response ->
					val languageList = sortWithLocaleFirst(response.list)
					val myLanguages = response.me ?: emptyList()
					showLanguagePicker(languageList, myLanguages, response.defaultLanguage, response.purchased)
				}
			}
	}

	private fun loadUser() {
		// The fetched user is stored before the label is redrawn, so later reads of
		// AppPreferences.getUser see it.
		ApiClient.getApiService().user
			.observeOn(AndroidSchedulers.mainThread())
			.subscribeApi {
				onSuccess { user ->
					AppPreferences.setUser(user)
					applyExposureLabel(user)
				}
			}
	}

	/**
	 * Both answers send a request: Yes blocks messages and No unblocks them.
	 */
	private fun showBlockConfirmDialog() {
		val activity = activity ?: return
		DialogBuilder(activity)
			.setTitle(R.string.setting_block_message)
			.setMessage(R.string.setting_block_message_msg)
			.setPositiveButton(R.string.yes) { _, _ -> setBlockMessages(true) }
			.setNegativeButton(R.string.no) { _, _ -> setBlockMessages(false) }
			.show()
	}

	/**
	 * Rebuilt from the string array on every access, so each read returns a new mutable copy.
	 */
	private val emailTitles: List<String>
		get() = arrayListOf(*RCApplication.instance!!.resources.getStringArray(R.array.email_title))

	// Entries matching the user's locale are moved to the front
	private fun sortWithLocaleFirst(list: List<String>): List<String> {
		// With no cached user, the input list is returned unchanged, as the same instance.
		val user = AppPreferences.getUser() ?: return list
		val sorted = ArrayList<String>()
		for (language in list) {
			// The match ignores case, and each match is inserted at index 0. For [en, ko, fr] with
			// locale "KO" the result is [ko, en, fr]. If several entries match, they end up at the
			// front in reverse order.
			if (language.equals(user.locale!!, true)) {
				sorted.add(0, language)
			} else {
				sorted.add(language)
			}
		}
		return sorted
	}
}
