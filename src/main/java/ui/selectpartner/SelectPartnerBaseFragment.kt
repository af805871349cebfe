/*
 * Runs a screen where the user picks a partner gender (male, female or anyone) and a language, and
 * shows the user's point balance and the point cost of choosing a gender. The fragment creates a
 * SelectPartnerPresenter in onViewCreated and detaches it in onDestroyView. Clicks go to the
 * presenter, which calls back through the SelectPartnerView methods implemented here. The chosen
 * gender lives only in the activated state of three images: selectGender sets one of them and
 * getSelectedGender reads it back on confirm. Subclasses supply onLanguageUnset and the remaining
 * view callbacks, and the host activity must implement SelectPartnerInterface to receive the
 * confirmed gender.
 */
package ui.selectpartner

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import app.adapter.LanguageAdapter
import app.databinding2.DialogBottomListBinding
import app.databinding2.SelectPartnerBinding
import app.event.EventBus
import app.event.PointPropertiesChangedEvent
import app.event.UserChangedEvent
import app.helpers.DeviceInfo
import com.trello.rxlifecycle3.android.FragmentEvent
import app.prefs.AppPreferences
import com.lordenor.die.R
import io.reactivex.android.schedulers.AndroidSchedulers
import app.ui.setOnThrottledClickListener
import app.fragments.BaseBindingFragment
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.lordenor.base.BaseApplication
import com.lordenor.base.model.Gender
import com.lordenor.base.model.PointProperties
import com.lordenor.base.model.PointProperty
import com.lordenor.base.model.User
import java.util.Locale

abstract class SelectPartnerBaseFragment : BaseBindingFragment<SelectPartnerBinding>(),
    SelectPartnerView {

    /**
     * Null until onViewCreated, so lifecycle callbacks that run before then skip the presenter
     * through the safe calls.
     */
    private var presenter: SelectPartnerPresenter<SelectPartnerView>? = null

    /**
     * Contract for the host activity: onGenderSelected casts the activity to this type, so an
     * activity that does not implement it fails at that cast.
     */
    interface SelectPartnerInterface {
        fun onGenderSelected(gender: Gender)
    }

    /**
     * Clears all three activation flags and paints all three labels in the unselected colour.
     * selectGender calls this first so that at most one option stays highlighted. Label colours
     * are skipped while the fragment has no activity.
     */
    private fun resetGenderViews() {
        binding?.imageMale?.isActivated = false
        binding?.imageAnyone?.isActivated = false
        binding?.imageFemale?.isActivated = false

        activity?.let {
            view!!.findViewById<TextView>(R.id.textViewIamMale).setTextColor(
                ContextCompat.getColor(
                    it,
                    R.color.text_dark
                )
            )
            view!!.findViewById<TextView>(R.id.textViewAnyone).setTextColor(
                ContextCompat.getColor(
                    it,
                    R.color.text_dark
                )
            )
            view!!.findViewById<TextView>(R.id.textViewIamFemale).setTextColor(
                ContextCompat.getColor(
                    it,
                    R.color.text_dark
                )
            )
        }

    }


    /**
     * Reads the choice back from the image flags, checking male before female. With no flag set,
     * for example right after a reset, the result is Anyone.
     */
    private fun getSelectedGender(): Gender {
        return when {
            binding?.imageMale?.isActivated == true -> Gender.Male
            binding?.imageFemale?.isActivated == true -> Gender.Female
            else -> Gender.Anyone
        }
    }

    protected abstract fun onLanguageUnset()

    override fun getLayoutId(): Int {
        return R.layout.select_partner
    }

    /**
     * A null user leaves the balance already shown unchanged.
     */
    override fun showPoint(user: User?) {
        if (user == null) return

        binding?.textMyPoint?.setText(user.point.toString())
    }

    /**
     * The presenter calls this only after the point check passes, and it forwards the gender to
     * the host activity.
     */
    override fun onGenderSelected(selectedGender: Gender) {
        (activity as SelectPartnerInterface).onGenderSelected(selectedGender)
    }

    /**
     * Builds a fresh bottom sheet on each call and preselects the language that DeviceInfo
     * resolves from the offered list and the default.
     */
    override fun showLanguageDialog(
        languageList: List<String>,
        myLanguageList: List<String>,
        defaultLanguage: String,
        purchased: Boolean
    ) {
        val context = activity
        if (context == null) return

        val dialog =
            BottomSheetDialog(context, R.style.BottomSheetDialog)
        val listBinding =
            DataBindingUtil.inflate<DialogBottomListBinding>(
                LayoutInflater.from(context), R.layout.dialog_bottom_list, null, false
            )
        val languageAdapter = LanguageAdapter()
        languageAdapter.setSelectedLanguage(
            DeviceInfo.resolveLanguage(languageList, defaultLanguage)
        )
        languageAdapter.setOnSelectListener { value, checked ->
            // unchecking a language without a purchase closes the dialog
            if (!checked && !purchased) {
                onLanguageUnset()
                dialog.dismiss()
                return@setOnSelectListener
            }

            // Otherwise the picked language is stored, highlighted in the open list and shown on
            // the screen's language label, and the dialog stays open.
            AppPreferences.setLanguage(value)
            languageAdapter.setSelectedLanguage(value)

            refreshLanguageText()
        }

        listBinding.recyclerView.layoutManager = LinearLayoutManager(context)
        listBinding.recyclerView.adapter = languageAdapter

        languageAdapter.setLanguages(languageList, myLanguageList)

        dialog.setContentView(listBinding.root)

        // Releases the list binding once the sheet closes, however it is dismissed.
        dialog.setOnDismissListener { listBinding.unbind() }

        dialog.show()
    }

    /**
     * The special value GLOBAL, in any letter case, shows a string resource. Any other code is
     * shown as its language name in the device's default locale, so "fr" becomes "French" on an
     * English device.
     */
    override fun refreshLanguageText() {
        val language = DeviceInfo.currentLanguage
        if (language.equals("GLOBAL", true)) {
            binding?.textLanguage?.setText(BaseApplication.context.getString(R.string.language_global))
        } else {
            val locale = Locale(language)
            binding?.textLanguage?.setText(locale.displayLanguage)
        }
    }

    /**
     * Runs after onViewCreated, so each new view starts with Anyone highlighted.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        resetGenderViews()
        selectGender(Gender.Anyone)
    }

    override fun onDestroyView() {
        presenter?.detach()
        super.onDestroyView()
    }

    override fun onPause() {
        presenter?.onPause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // The presenter's onStop reloads the stored user and calls showPoint, so the balance is
        // redrawn each time the fragment resumes.
        presenter?.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A new presenter is created for each view. With autoSelect true it only checks the stored
        // language against the server list and falls back to the server default, without opening
        // the dialog.
        presenter = SelectPartnerPresenter()
        presenter?.attach(this)
        presenter?.loadCountryList(true)

        refreshLanguageText()
        refreshGenderPoint() //bind points view

        // Confirm sends the highlighted gender to the presenter, which checks points before it
        // calls onGenderSelected.
        binding?.textConfirm?.setOnThrottledClickListener {
            presenter?.selectGender(getSelectedGender())
        }

        binding?.layoutMale?.setOnThrottledClickListener {
            selectGender(Gender.Male)
        }

        binding?.layoutAnyone?.setOnThrottledClickListener {
            selectGender(Gender.Anyone)
        }

        binding?.layoutFemale?.setOnThrottledClickListener {
            selectGender(Gender.Female)
        }

        binding?.textMyPoint?.setOnThrottledClickListener {
            presenter?.onPointsClicked()
        }

        binding?.imageBack?.setOnThrottledClickListener {
            activity?.let { it ->
                if (!it.isFinishing) {
                    it.finish()
                }
            }
        }

        // With autoSelect false, the presenter opens the language dialog with the fetched list.
        binding?.textLanguage?.setOnThrottledClickListener {
            presenter?.loadCountryList(false)
        }

        // Both event streams stop at DESTROY_VIEW and deliver on the main thread, so their
        // handlers can touch views directly.
        val userChangeDisposable = EventBus
            .listen(UserChangedEvent::class.java)
            .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                showPoint(AppPreferences.getUser())
            }, {
            })
        addDisposable(userChangeDisposable)

        val pointDisposable = EventBus
            .listen(PointPropertiesChangedEvent::class.java)
            .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                refreshGenderPoint()               //update points
            }, {
            })
        addDisposable(pointDisposable)
    }

    /**
     * Both labels show the same GenderSelect cost. Locale.US keeps the digits Western Arabic
     * whatever the device locale.
     */
    private fun refreshGenderPoint() {
        binding?.textGenderPoint?.setText(
            String.format(
                Locale.US, "%d",
                PointProperties.instance.getPoint(PointProperty.Status.GenderSelect)
            )
        )
        binding?.textGenderPointAlt?.setText(
            String.format(
                Locale.US, "%d",
                PointProperties.instance.getPoint(PointProperty.Status.GenderSelect)
            )
        )
    }

    /**
     * Resets every option, then activates only the image and label for the given gender. Any value
     * other than Female or Male highlights Anyone.
     */
    private fun selectGender(gender: Gender) {
        resetGenderViews()
        when (gender) {
            Gender.Female -> {
                binding?.imageFemale?.isActivated = true
                activity?.let {
                    view!!.findViewById<TextView>(R.id.textViewIamFemale)
                        .setTextColor(ContextCompat.getColor(it, R.color.text_selected))
                }
            }
            Gender.Male -> {
                binding?.imageMale?.isActivated = true
                activity?.let {
                    view!!.findViewById<TextView>(R.id.textViewIamMale)
                        .setTextColor(ContextCompat.getColor(it, R.color.text_selected))
                }
            }
            else -> {
                binding?.imageAnyone?.isActivated = true
                activity?.let {
                    view!!.findViewById<TextView>(R.id.textViewAnyone)
                        .setTextColor(ContextCompat.getColor(it, R.color.text_selected))
                }
            }
        }
    }
}
